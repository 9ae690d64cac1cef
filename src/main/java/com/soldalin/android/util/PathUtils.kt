/*
 * Removes every zhuochong/ occurrence from a path, not just a leading one.
 */
package com.soldalin.android.util

/**
 * Path工具类
 */
object PathUtils {

    /**
     * 去除路径中的 zhuochong/
     */
    fun stripZhuochongPrefix(path: String): String {
        return path.replace("zhuochong/", "")
    }
}
