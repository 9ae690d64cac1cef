/*
 * Login screen that offers account login, WeChat, QQ and registration, and lets every login route
 * through only after an agreement checkbox is ticked. The WeChat and QQ buttons record loginType
 * and then open the third-party entry. The result comes back later as a LoginEvent on EventBus,
 * and its token is sent to the presenter together with that loginType. The EventBus subscription
 * starts when the layout is injected and ends in onDestroy. The agreement line is a single string
 * built from four resources, with two colored ranges that can be tapped.
 */
package com.soldalin.android.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.share.platform.Platform2
import app.util.Toaster

import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.IActivity
import com.norrovex.core.base.StatusBarValue as StatusBar
import com.norrovex.core.ui.dialog.MessageDialog
import com.norrovex.lib.widget.banner.listener.RepeatClickListener
import com.soldalin.android.app.AppConstants
import com.soldalin.android.util.Navigator
import com.soldalin.android.model.event.AutoLoginEvent
import com.soldalin.android.model.event.LoginEvent
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.web.SimpleWebActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * **描述:** 微信登录页面.
 *
 */

@Route(path = "/app/WeChatLoginActivity")
class WeChatLoginActivity : ThirdPartActivity<LoginPresenter>(), IActivity {

    /**
     * 登录类型
     * 7-QQ登录
     * 4-微信登录
     */
    private var loginType = 4

    @SuppressLint("CheckResult")
    override fun initViews(contentView: View, savedInstanceState: Bundle?) {
        val cbAgree: CheckBox = findViewById(R.id.cb_agree)
        // The box starts unticked each time the views are set up, so the user must agree again
        // whenever this page is created.
        cbAgree.isChecked = false
        clicks(R.id.iv_back).subscribe {
            finish()
        }

        clicks(R.id.btn_login_account).subscribe {
            if (checkAgreement()) {
                Navigator.navigate(this, "/app/LoginActivity")
            }
        }

        clicks(R.id.btn_wechat_login).subscribe {
            if (checkAgreement()) {
                // loginType must be set before the entry opens, because onWeChatLoginEvent reads
                // it when the result arrives later. The QQ button sets its own value the same way.
                loginType = 4
                Navigator.openWxEntry(this, Platform2.WEIXIN, WeChatLoginActivity::class.java.simpleName)
            }
        }

        clicks(R.id.btn_qq_login).subscribe {
            if (checkAgreement()) {
                loginType = 7
                Navigator.openWxEntry(this, Platform2.QQ, WeChatLoginActivity::class.java.simpleName)
            }
        }

        // Registration is not gated by checkAgreement.
        clicks(R.id.btn_register).subscribe {
            Navigator.navigate(this, "/app/RegisterActivity")
        }

        setupAgreementText()
    }

    private fun setupAgreementText(){
        val part1 = getString(R.string.login_tips_one)
        val part2 = getString(R.string.login_tips_two)
        val part3 = getString(R.string.login_tips_three)
        val part4 = getString(R.string.login_tips_four)
        val raw = StringBuffer().append(part1).append(part2).append(part3).append(part4).toString()
        // start is the end of part2 and end is the end of part3. For example, part lengths 5, 4, 3
        // and 4 give a privacy range of 5..9 and a terms range of 12..16, which is the whole of
        // part4.
        val start = part1.length + part2.length
        val end = part3.length + start

        val spanText = SpannableStringBuilder(raw)
        spanText.setSpan(object : RepeatClickListener(){
            override fun notRepeatClick(widget: View?) {
                Navigator.navigate(getActivityContext(), "/app/SimpleWebActivity", SimpleWebActivity.createArgs(AppConstants.privacyUrl))
            }

            override fun updateDrawState(ds: TextPaint) {
                // Removes the underline from the link text; its color comes from the
                // ForegroundColorSpan below.
                ds.isUnderlineText = false
            }
        }, part1.length, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spanText.setSpan(object : RepeatClickListener(){
            override fun notRepeatClick(widget: View?) {
                Navigator.navigate(getActivityContext(), "/app/SimpleWebActivity", SimpleWebActivity.createArgs(AppConstants.termsUrl))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, end, spanText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        spanText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,  R.color.colorPrimary)), part1.length, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spanText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,  R.color.colorPrimary)), end, spanText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val agreementText =  findViewById<TextView>(R.id.tv_agreement_privacy)
        agreementText.text = spanText
        // LinkMovementMethod routes taps inside the TextView to its clickable spans; without it
        // the text is only displayed.
        agreementText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns true only when the box is ticked. Otherwise it shows a dialog whose yes button ticks
     * the box, and it returns false right away, so the action that was tapped does not run and
     * must be tapped again.
     */
    private fun checkAgreement(): Boolean {
        val cbAgree: CheckBox = findViewById(R.id.cb_agree)
        if (!cbAgree.isChecked) {
            MessageDialog.create(this).run {
                setMessage(R.string.login_check_agreement)
                setNegativeText(R.string.no)
                setPositiveText(R.string.yes)
                setPositiveListener(View.OnClickListener {
                    val cbAgree: CheckBox = findViewById(R.id.cb_agree)
                    cbAgree.isChecked = true
                })
                build()
            }.show()
            return false
        }
        return true
    }

    override fun initStatusBar(statusBar: StatusBar) {
        super.initStatusBar(statusBar)
        // Runs after the base setup, so fullscreen mode is the one that takes effect.
        statusBar.setMode(StatusBar.Mode.FULLSCREEN)
    }

    override fun createPresenter() = LoginPresenter(this)

    override fun injectCustomLayout(parent: ViewGroup, inflater: LayoutInflater): View {
        // Registered here and unregistered in onDestroy. EventBus throws if the same subscriber is
        // registered twice without unregistering in between.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.activity_wechat_login, parent, false)
    }

    @Subscribe
    fun onAutoLoginEvent(event: AutoLoginEvent) {
        // Passes the credentials carried by the event to the presenter; nothing happens while the
        // presenter is null.
        presenter?.login(event.usr, event.pwd)
    }

    @Subscribe
    fun onWeChatLoginEvent(event: LoginEvent) {
        // Handles the results of both WeChat and QQ login and tells them apart only by loginType.
        // On success the callback's flag decides what happens: true closes this page, and false
        // opens the account login page while this page stays open. On failure the event's message
        // is shown as a toast.
        if (event.isLoginSuccess) {
            presenter?.wechatLogin(event.mParams.token, loginType) {
                if (it) {
                    finish()
                } else {
                    Navigator.navigate(this, "/app/LoginActivity")
                }
            }
        } else {
            Toaster.instance.showGlobalToast(event.mParams.message)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
