/*
 * Links a share type code to a drawable id and a string resource id, and initList builds the
 * standard set of entries.
 */
package com.soldalin.android.model

import com.lorlelor.xxzc.R

class ShareItem(var type: Int, var imgRes: Int, var strRes: Int) {

    /**
     * The type codes run from 1 to 9. initList uses only five of them, leaving out favorite, link,
     * refresh and more.
     */
    companion object {
        const val TYPE_WX_SESSION = 1
        const val TYPE_WX_TIMELINE = 2
        const val TYPE_WX_FAVORITE = 3
        const val TYPE_QQ = 4
        const val TYPE_SINA = 5
        const val TYPE_QZONE = 6
        const val TYPE_LINK = 7
        const val TYPE_REFRESH = 8
        const val TYPE_MORE = 9

        /**
         * Builds a new list on every call, in the order session, timeline, QQ, Qzone, Sina. Sina's
         * type 5 comes after Qzone's 6, so the list is not sorted by type.
         */
        fun initList(): List<ShareItem> {
            val result: MutableList<ShareItem> = mutableListOf()
            result.add(ShareItem(TYPE_WX_SESSION, R.drawable.ic_share_session, R.string.dialog_share_wx_session))
            result.add(ShareItem(TYPE_WX_TIMELINE, R.drawable.ic_share_timeline, R.string.dialog_share_wx_timeline))
            result.add(ShareItem(TYPE_QQ, R.drawable.ic_share_qq, R.string.dialog_share_qq))
            result.add(ShareItem(TYPE_QZONE, R.drawable.ic_share_qzone, R.string.dialog_share_zone))
            result.add(ShareItem(TYPE_SINA, R.drawable.ic_share_sina, R.string.dialog_share_sina))
            return result
        }
    }
}
