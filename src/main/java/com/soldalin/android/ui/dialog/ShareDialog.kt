/*
 * Bottom sheet that lists share targets in a one-row grid and turns a tapped item's numeric type
 * into a platform and scene for the caller's OnShareListener, or into a copy-link request. The
 * companion show() sets both listeners before showing. The shareHandled flag links the item click
 * path to the dismiss listener: a recognised tap sets it so the following dismiss skips
 * OnFinishListener, while Cancel, an unknown type or any other dismissal leaves it false and
 * reports finish.
 */
package com.soldalin.android.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.platform.Platform2
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.dialog.BaseBottomDialog
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.model.ShareItem
import com.soldalin.socialshare.model.ShareEntityBuilder

class ShareDialog(context: Context, builder: ShareEntityBuilder): BaseBottomDialog(context) {

    private var shareListener: OnShareListener? = null
    // set once an item was picked, so closing the dialog does not report finish
    private var shareHandled: Boolean = false
    private var finishListener: OnFinishListener? = null

    init {
        // Runs on every dismissal, including the one triggered after a tap, so the flag decides
        // whether finish is reported.
        setOnDismissListener {
            finishListener?.takeIf { !shareHandled }?.onFinish()
        }
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(hostContext).inflate(R.layout.dialog_share, null)
        view.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        val datas = ShareItem.initList()
        val recyclerView = view.findViewById<RecyclerView>(R.id.rlView)
        // The span count equals the item count, so all items sit side by side in a single row.
        setupShareGrid(recyclerView, datas, datas.size)

        return view
    }

    private fun setupShareGrid(view: RecyclerView, items: List<ShareItem>?, spanCount: Int){
        view.layoutManager = GridLayoutManager(hostContext, spanCount)
        view.overScrollMode = View.OVER_SCROLL_NEVER
        // Items are copied into a new mutable list; a null list is passed on as null.
        view.adapter = object : BaseQuickAdapter<ShareItem, BaseViewHolder>(R.layout.item_share, items?.toMutableList()){
            init {
                setOnItemClickListener { _, _, position ->
                    if(shareListener == null) return@setOnItemClickListener
                    shareHandled =true
                    // Types 1 to 7 map to fixed platform and scene pairs or to copy-link; for
                    // example, type 2 gives WEIXIN with WX_TIMELINE.
                    when(data[position].type) {
                        1 -> {
                            shareListener!!.onShare(Platform2.WEIXIN, Platform2.ShareScene.WX_SESSION)
                        }
                        2 -> {
                            shareListener!!.onShare(Platform2.WEIXIN, Platform2.ShareScene.WX_TIMELINE)
                        }
                        3 -> {
                            shareListener!!.onShare(Platform2.WEIXIN, Platform2.ShareScene.WX_FAVORITE)
                        }
                        4 -> {
                            shareListener!!.onShare(Platform2.QQ, Platform2.ShareScene.QQ_FRIEND)
                        }
                        5 -> {
                            shareListener!!.onShare(Platform2.SINA, Platform2.ShareScene.SINA_SHARE)
                        }
                        6 -> {
                            shareListener!!.onShare(Platform2.QQ, Platform2.ShareScene.QQ_QZONE)
                        }
                        7 -> {
                            shareListener!!.onCopyLink()
                        }
                        else -> {
                            // An unrecognised type clears the flag again, so the dismiss below
                            // still reports finish.
                            shareHandled = false
                        }
                    }
                    dismiss()
                }
            }
            override fun convert(helper: BaseViewHolder, shareItem: ShareItem) {
                val text = helper.getView<TextView>(R.id.tvItem)
                // The icon is passed as the top drawable, so it is drawn above the item's label.
                text.setCompoundDrawablesWithIntrinsicBounds(0, shareItem.imgRes, 0, 0)
                text.setText(shareItem.strRes)
            }
        }
    }

    /**
     * 分享回调
     */
    interface OnShareListener {
        fun onShare(platform: Platform2, scene: Platform2.ShareScene)
        fun onCopyLink()
    }

    interface OnFinishListener {
        fun onFinish()
    }

    companion object {
        fun show(context: Context, builder: ShareEntityBuilder, onShareListener: OnShareListener, onFinishListener: OnFinishListener) = ShareDialog(context, builder).apply {
            // Both listeners are assigned before show(), so they are in place by the time an item
            // can be tapped.
            shareListener = onShareListener
            finishListener = onFinishListener
            show()
        }
    }

}
