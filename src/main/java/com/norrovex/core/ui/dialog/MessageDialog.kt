/*
 * Fluent builder that stores a title, message, button texts and listeners, then turns them into an
 * AlertDialog. Each setter returns this through apply so calls chain, and several methods are
 * aliases that forward to the same setter. String resources are resolved with context.getString
 * when a setter runs, not when the dialog is built. The negative button is given a null listener,
 * so tapping it just dismisses.
 */
package com.norrovex.core.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * 消息对话框：标题、消息、确定与取消按钮；取消按钮只关闭对话框，没有设置文字的按钮不显示。
 */
class MessageDialog private constructor(private val context: Context) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var positiveListener: View.OnClickListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setTitle(@StringRes title: Int) = apply { this.title = context.getString(title) }
    fun setMessage(message: CharSequence?) = apply { this.message = message }
    fun setMessage(@StringRes message: Int) = setMessage(context.getString(message))
    fun message(@StringRes message: Int) = setMessage(message)
    fun setPositiveText(@StringRes text: Int) = apply { positiveText = context.getString(text) }
    fun positiveText(@StringRes text: Int) = setPositiveText(text)
    fun setPositiveButton(@StringRes text: Int) = setPositiveText(text)
    fun setButtonText(@StringRes text: Int) = setPositiveText(text)
    fun setNegativeText(@StringRes text: Int) = apply { negativeText = context.getString(text) }
    fun setNegativeButton(@StringRes text: Int) = setNegativeText(text)
    fun setPositiveListener(listener: View.OnClickListener?) = apply { positiveListener = listener }
    fun positiveClickListener(listener: View.OnClickListener?) = setPositiveListener(listener)
    fun dismissListener(listener: DialogInterface.OnDismissListener?) = apply { dismissListener = listener }

    /**
     * Every call makes a new AlertDialog from the current fields, so the builder can be reused,
     * and create and show both go through here. In the positive handler, which is the positive
     * button constant; getButton turns it back into the Button view passed to positiveListener.
     */
    fun build(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText) { dialog, which ->
            positiveListener?.onClick((dialog as AlertDialog).getButton(which))
        }
        .setNegativeButton(negativeText, null)
        .setOnDismissListener(dismissListener)
        .create()

    fun create(): AlertDialog = build()

    /**
     * Builds a fresh dialog, shows it and returns it so the caller can dismiss it later.
     */
    fun show(): AlertDialog = build().apply { show() }

    companion object {
        /**
         * JvmStatic lets Java call MessageDialog.create(context); with a private constructor this
         * is the only way to get an instance.
         */
        @JvmStatic
        fun create(context: Context) = MessageDialog(context)
    }
}
