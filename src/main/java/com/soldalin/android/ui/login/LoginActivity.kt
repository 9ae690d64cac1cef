/*
 * Holds two screens on one layout. LoginActivity logs in with account and password, and
 * RegisterActivity reuses it, overriding only the button text and the submit call. Both close
 * themselves once the presenter reports success and leave errors to the presenter.
 */
package com.soldalin.android.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.soldalin.android.ui.ThirdPartActivity

/**
 * 账号登录：账号、密码，登录成功后关闭
 */
@Route(path = "/app/LoginActivity")
open class LoginActivity : ThirdPartActivity<LoginPresenter>() {

    override fun onCreatePresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_account, parentView, false)
    }

    @SuppressLint("CheckResult")
    override fun initContent(contentView: View, bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_submit).setText(submitText())
        clicks(R.id.iv_back).subscribe { finish() }
        clicks(R.id.tv_submit).subscribe {
            // The account is trimmed but the password is sent as typed, so spaces in it count.
            val account = findViewById<EditText>(R.id.et_account).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString()
            submit(account, password)
        }
    }

    /**
     * RegisterActivity overrides this and submit; these two methods are where the two screens
     * differ.
     */
    protected open fun submitText(): Int = R.string.login_account_login

    protected open fun submit(account: String, password: String) {
        // presenter is nullable; without one, a tap does nothing.
        presenter?.login(account, password) { finish() }
    }
}

/**
 * 账号注册：注册成功后用该账号登录并关闭
 */
@Route(path = "/app/RegisterActivity")
class RegisterActivity : LoginActivity() {

    override fun submitText(): Int = R.string.login_account_register

    override fun submit(account: String, password: String) {
        presenter?.register(account, password) { finish() }
    }
}
