/*
 * Shows the stored update title as plain text behind an update dialog; confirming starts the
 * shared UpdateManager download, and dismissing the dialog closes the activity.
 */
package com.soldalin.android.ui.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.norrovex.core.base.BaseActivity
import com.norrovex.core.base.BasePresenter
import com.soldalin.android.ui.dialog.UpdateDialog

/**
 * 新版本提示：确认后下载并安装
 */
@Route(path = "/app/VersionActivity")
class VersionActivity : BaseActivity<BasePresenter>() {

    override fun createContentView(parentView: ViewGroup, inflater: LayoutInflater): View =
        TextView(this).apply { text = UpdateManager.getInstance().lastInfo?.title }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Passing the activity is enough, since download keeps only its application context.
        UpdateDialog.show(this) { UpdateManager.getInstance().download(this) }
            .setOnDismissListener { finish() }
    }
}
