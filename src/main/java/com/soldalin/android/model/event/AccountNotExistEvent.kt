/*
 * Carries one flag, retryLogin, which is false when the caller omits it.
 */
package com.soldalin.android.model.event

class AccountNotExistEvent(val retryLogin: Boolean = false)
