/*
 * Parses JSON into the given class with Gson and passes the result to the callback.
 */
package com.soldalin.android.util

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * 把网页传来的 JSON 解析成实体；解析不出实体时不回调
 */
object JsonEntityParser {

    interface ParseCallback<T> {
        fun onParsed(entity: T)
    }

    fun <T> parse(json: String?, clazz: Class<T>, callback: ParseCallback<T>) {
        val entity = try {
            Gson().fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        } ?: return
        callback.onParsed(entity)
    }
}
