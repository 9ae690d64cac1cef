/*
 * A modal agreement-and-privacy dialog. Its text is built from five string resources, with the
 * second and fourth parts colored and made clickable so they open the terms and privacy web pages.
 * Cancel swaps the main panel for a second "look again" panel, and look-again swaps back. Exit and
 * confirm report the choice to the caller through Listener, and only confirm dismisses the dialog.
 */
package com.soldalin.android.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorlelor.xxzc.R
import com.norrovex.core.app.AppContext
import com.norrovex.core.ui.dialog.BaseDialog
import com.norrovex.lib.widget.banner.listener.RepeatClickListener
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.app.AppConstants
import com.soldalin.android.ui.web.SimpleWebActivity
import com.soldalin.android.util.Navigator
import io.reactivex.functions.Consumer

class AgreementPrivacyDialog(context: Context, private val listener: Listener) : BaseDialog(context) {

    companion object {
        /**
         * Creates and shows the dialog in one step and returns it so the caller can keep a
         * reference.
         */
        fun show(context: Context, listener: Listener): AgreementPrivacyDialog {
            val dialog = AgreementPrivacyDialog(context, listener)
            dialog.show()
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDismissOnClick(false)
    }

    /**
     * onExit fires from the exit button without dismissing the dialog. onConfirm fires from the
     * confirm button, and the dialog then dismisses itself.
     */
    interface Listener {
        fun onExit()
        fun onConfirm()
    }

    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_agreement_privacy, null, false)
    }

    @SuppressLint("CheckResult")
    override fun onContentViewCreated(view: View) {
        // The text is set up first, so the content view is populated before any click handler can
        // change which panel shows.
        setupAgreementText()
        clicks(findViewById<TextView>(ViewIds.tvCancel)).subscribe(object : Consumer<Any?> {
            override fun accept(ignored: Any?) {
                // Only one of the two panels is visible at a time. This handler and the look-again
                // handler flip the same pair of views in opposite directions.
                findViewById<LinearLayout>(ViewIds.llContent).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.llAgain).visibility = View.VISIBLE
            }
        })

        clicks(findViewById<TextView>(ViewIds.tvLookAgain)).subscribe(object : Consumer<Any?> {
            override fun accept(ignored: Any?) {
                findViewById<LinearLayout>(ViewIds.llContent).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.llAgain).visibility = View.GONE
            }
        })

        // The dialog stays open here, so the listener decides what exiting means.
        clicks(findViewById<TextView>(ViewIds.tvExit)).subscribe(object : Consumer<Any?> {
            override fun accept(ignored: Any?) {
                listener.onExit()
            }
        })

        clicks(findViewById<TextView>(ViewIds.tvSure)).subscribe(object : Consumer<Any?> {
            override fun accept(ignored: Any?) {
                listener.onConfirm()
                // Dismissing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss()
            }
        })
    }

    /**
     *  隐私协议文字
     */
    private fun setupAgreementText() {
        val appManager = AppContext.Companion
        val sContentOne = appManager.getInstance().getString(R.string.dialog_agreement_content_one)
        val sContentTwo = appManager.getInstance().getString(R.string.dialog_agreement_content_two)
        val sContentThree = appManager.getInstance().getString(R.string.dialog_agreement_content_three)
        val sContentFour = appManager.getInstance().getString(R.string.dialog_agreement_content_four)
        val sContentFive = appManager.getInstance().getString(R.string.dialog_agreement_content_five)

        // Span offsets are running sums of the part lengths. For parts of length 10, 4, 3, 4 and
        // 5, startOne=10, endOne=14, startTwo=17 and endTwo=21. The spans then cover exactly part
        // two and part four, and part five only pads the tail.
        val startOne = sContentOne.length
        val endOne = startOne + sContentTwo.length
        val startTwo = endOne + sContentThree.length
        val endTwo = startTwo + sContentFour.length

        // The parts are joined in the same order the offsets were summed. Reordering either side
        // would move the links onto the wrong words.
        val sConcat = StringBuffer(sContentOne).append(sContentTwo).append(sContentThree)
            .append(sContentFour).append(sContentFive).toString()
        val builder = SpannableStringBuilder(sConcat)

        // The click span and the color span below share the same range, so the highlighted words
        // are exactly the clickable ones.
        builder.setSpan(object : RepeatClickListener() {
            override fun notRepeatClick(v: View) {
                Navigator.navigate(dialogContext, "/app/SimpleWebActivity", SimpleWebActivity.createArgs(AppConstants.termsUrl))
            }
        }, startOne, endOne, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        builder.setSpan(object : RepeatClickListener() {
            override fun notRepeatClick(v: View) {
                Navigator.navigate(dialogContext, "/app/SimpleWebActivity", SimpleWebActivity.createArgs(AppConstants.privacyUrl))
            }
        }, startTwo, endTwo, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(dialogContext, R.color.colorPrimary)), startOne,
            endOne, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(dialogContext, R.color.colorPrimary)), startTwo,
            endTwo, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(ViewIds.tvContent).text = builder
        // A transparent highlight stops the selected link from drawing a colored background when
        // tapped.
        findViewById<TextView>(ViewIds.tvContent).highlightColor = ContextCompat.getColor(dialogContext,
            R.color.transparent)
        // LinkMovementMethod is what routes taps on the text to the spans set above. Without it,
        // the text would show the colors but not react to clicks.
        findViewById<TextView>(ViewIds.tvContent).movementMethod = LinkMovementMethod.getInstance()
    }
}
