/*
 * Pairs a nullable SignInEntity with itemType, which starts at 0, matching neither constant below.
 */
package com.soldalin.android.model.me

class SignInItem {
  var itemType: Int = 0
  var signInEntity: SignInEntity? = null

  companion object {
    /**
     * 小条目
     */
    val ITEM_SMALL = 1
    /**
     * 长条目
     */
    val ITEM_LARGE = 2
  }
}
