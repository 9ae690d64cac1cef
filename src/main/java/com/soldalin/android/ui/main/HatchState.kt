/*
 * Pairs each hatching state with a lowercase string; label, value and code() all return that same
 * string.
 */
package com.soldalin.android.ui.main

/**
 * 孵化状态
 */
enum class HatchState(val status: String){
    BEGIN("begin"), //开始
    HATCHING("hatching"), //孵化中
    END("end"), //结束
    BORN("born"), //孵化完成
    FINISH("finish");

    val label: String get() = status

    val value: String get() = status

    fun code(): String = status
}
