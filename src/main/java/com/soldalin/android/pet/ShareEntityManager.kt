/*
 * Maps a ShareInfo onto a web-type share builder, copying the title, description, icon and link,
 * and returns the builder without building it.
 */
package com.soldalin.android.pet

import com.soldalin.android.model.ShareInfo
import com.soldalin.socialshare.model.ShareEntityBuilder
import com.soldalin.socialshare.model.ShareType

/**
 * 分享内容：网页分享带标题、描述、图标与链接
 */
object ShareEntityManager {
    fun shareWebImage(shareInfo: ShareInfo): ShareEntityBuilder = ShareEntityBuilder()
        .withType(ShareType.WEB)
        .withTitle(shareInfo.title)
        .withText(shareInfo.des)
        .withThumbUrl(shareInfo.icon)
        .withUrl(shareInfo.url)
}
