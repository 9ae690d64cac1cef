/*
 * Title row with optional id and text; isMore defaults false.
 */
package com.soldalin.android.model.home

data class PetItemTitle(var tid: String?, var title: String?, var isMore: Boolean = false)
