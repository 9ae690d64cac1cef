/*
 * Carries one position index; the companion constants map home to 0, task to 1 and me to 2.
 */
package com.soldalin.android.model.event

data class JumpPageEvent(val position: Int) {

    companion object {

        val ITEM_HOME = 0
        var ITEM_TASK = 1
            private set
        var ITEM_ME = 2
            private set
    }
}
