/*
 * One row of the discover list: itemType says which of the title, activity or game fields a row
 * carries, using the companion codes.
 */
package com.soldalin.android.model.discover

import com.soldalin.android.model.home.PetItemTitle

class DiscoverItem {

        /** 类型 */
        var itemType: Int = 0

        /** 标题 */
        var categoryTitle: PetItemTitle? = null

        /** 更多 */
        var isMore: Boolean = false

        /** 活动项 */
        var activityInfo: ActivityInfo? = null

        var moreGameInfos: List<MoreGameInfo>? = null

    /**
     * Codes start at 1, so a new item's default itemType of 0 matches none of them.
     */
    companion object {
        /** 类型-标题 */
        val ITEM_TITLE = 1
        /** 类型-活动项 */
        val ITEM_ACTIVITY = 2
        /** 类型-更多 */
        val ITEM_MORE = 3

        /** 类型-更多游戏 */
        val ITEM_GAME = 4
    }

}
