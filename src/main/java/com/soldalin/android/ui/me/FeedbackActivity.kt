/*
 * Shows a feedback form with two text fields and sends what the user typed to LogReporter as a
 * "feedback" event. The submit button's click stream is throttled, and both trimmed fields must be
 * non-empty before anything is sent. The fields are cleared and a success toast is shown only on
 * that path; otherwise a toast asks for both inputs.
 */
package com.soldalin.android.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BasePresenter
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.ui.ThirdPartActivity
import app.util.Toaster
import java.util.concurrent.TimeUnit

/**
 * MeFragment opens this screen through this exact path string, so the two must stay in sync.
 */
@Route(path = "/app/FeedbackActivity")
class FeedbackActivity : ThirdPartActivity<BasePresenter>() {
    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_feedback, parentView, false)
    }

    @SuppressLint("CheckResult")
    override fun initContent(contentView: View, bundle: Bundle?) {
        clicks(R.id.iv_back).subscribe { finish() }

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap logs only one event.
        clicks(R.id.iv_feedback_commit).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Both inputs are trimmed before the check, so a field holding only spaces counts as
            // empty.
            val content = contentView.findViewById<EditText>(ViewIds.edt_feedback_content).text.trim().toString()
            val contract = contentView.findViewById<EditText>(ViewIds.edt_feedback_contract).text.trim().toString()
            if (content.isNotEmpty() && contract.isNotEmpty()) {
                // The fields are cleared after their values are copied into content and contract,
                // so the logged text is not affected.
                contentView.findViewById<EditText>(ViewIds.edt_feedback_content).setText("")
                contentView.findViewById<EditText>(ViewIds.edt_feedback_contract).setText("")
                LogReporter.instance
                    .logEvent("feedback", "content-$content,contact-$contract", "FeedBackActivity")
                Toaster.showGlobalToast(getString(R.string.toast_feedback_succeed))
            }else{
                Toaster.showGlobalToast(getString(R.string.toast_input_feedback_content_contact))
            }
        }
    }


    /**
     * The mode is set after the base setup has run, so it is the last mode applied on this screen.
     */
    override fun setupStatusBar(statusBar: StatusBarConfig) {
        super.setupStatusBar(statusBar)
        statusBar.setMode(StatusBarConfig.Mode.PADDING_TOP)
    }
}
