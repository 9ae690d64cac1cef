/*
 * curTime is stamped when the object is built; the other fields default to zero or false.
 */
package com.soldalin.android.model.event

class HatchMenuEvent(
    val curTime: Long = System.currentTimeMillis(),
    val targetTimeStamp: Long? = 0L,
    val delayVisibleTime: Long = 0,
    val isChangeAccount: Boolean = false
)
