package com.soldalin.android.model.login

/**
 * 保存的账号登录信息
 */
data class LoginEntity(val userName: String?, val password: String?)
