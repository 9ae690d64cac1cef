/*
 * Handles account login, registration and third-party login. Every successful path ends in
 * saveUser, which applies the visitor route and stores the user in UserSession. Registration is a
 * two-step chain: on success it calls login with the same credentials, so onLoggedIn fires only
 * once both requests succeed.
 */
package com.soldalin.android.ui.login

import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.login.LoginEntity
import com.soldalin.android.model.login.UserEntity
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.CommonPresenter

/**
 * 登录：账号密码登录与第三方（微信 code / QQ token）登录，成功后保存用户并切换登录状态
 */
class LoginPresenter(view: BaseView) : CommonPresenter<BaseView>(view) {

    fun login(account: String, password: String, onLoggedIn: () -> Unit = {}) {
        mModel.login(mapOf<String, Any>("account" to account, "password" to password))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) {
                // The credentials are stored before the user, and only after a successful login.
                UserSession.instance.saveLogin(LoginEntity(account, password))
                saveUser(it.data)
                onLoggedIn()
            }
    }

    /** 注册账号，成功后用它登录 */
    fun register(account: String, password: String, onLoggedIn: () -> Unit) {
        mModel.accountRegister(mapOf<String, Any>("account" to account, "password" to password))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) { login(account, password, onLoggedIn) }
    }

    /**
     * [type] 4 微信登录，7 QQ 登录；[callback] 收到是否登录成功
     */
    fun wechatLogin(token: String?, type: Int, callback: (Boolean) -> Unit) {
        // A null token is sent as an empty code, so the request is still made and the server
        // decides.
        mModel.login(mapOf<String, Any>("code" to (token ?: ""), "type" to type))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = {
                Toaster.showError(it)
                callback(false)
            }) {
                saveUser(it.data)
                // true here and false from onError, so the caller learns the outcome either way
                // unless the view is destroyed first.
                callback(true)
            }
    }

    private fun saveUser(user: UserEntity?) {
        // Routing by the visitor flag happens before saving and only when the flag is present; a
        // null user is still passed to saveUser.
        user?.userInfo?.visitor?.let { UserSession.instance.routeByVisitor(it) }
        UserSession.instance.saveUser(user)
    }
}
