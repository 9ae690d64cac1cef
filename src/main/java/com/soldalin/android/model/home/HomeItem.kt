/*
 * A home list row holding an optional title and pet detail, tagged by itemType.
 */
package com.soldalin.android.model.home

class HomeItem {
    /**标题*/
    var petTitle: PetItemTitle? = null
    /**宠物UI*/
    var petItem: PetDetail? = null

    /**
     * Defaults to 0, which matches none of the companion constants.
     */
    var itemType = 0

    companion object {
        val ITEM_TITLE = 1
        val ITEM_CONTENT = 2
        val ITEM_BANNER = 3
    }
}
