/*
 * Builds a web-page share for a pet id and hands it to the share screen. The link carries pid, a
 * fixed platform tag and the current session token. ShareEntityManager wraps the ShareInfo, and
 * Navigator.shareEntity routes the result to the share screen.
 */
package com.soldalin.android.util

import android.content.Context
import com.lorlelor.xxzc.R
import com.soldalin.android.app.AppConstants
import com.soldalin.android.model.ShareInfo
import com.soldalin.android.pet.ShareEntityManager
import com.soldalin.android.pet.UserSession

object ShareHelper{

    fun shareWebPage(context : Context , pid : String){

        val shareInfo = ShareInfo(context.getString(R.string.home_share_title)
                , context.getString(R.string.home_share_desc)
                , "https://assets.example/zhuochong/app/ic_launcher.png"
                , AppConstants.shareUrl + "?pid=" + pid + "&platform=" + "gnandroid" + "&token=" + UserSession.instance.getToken()
                , false
        )

        val shareEntity = ShareEntityManager.shareWebImage(shareInfo)

        Navigator.shareEntity(context, shareEntity)
    }
}
