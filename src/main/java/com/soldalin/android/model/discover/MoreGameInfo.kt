package com.soldalin.android.model.discover

import c.f.a.x.c_2

/**
 * A game entry in the discover list; the link and description live in the nested data object.
 */
data class MoreGameInfo(
        @c_2("id")
        val id: Int,
        @c_2("icon")
        val icon: String,
        @c_2("name")
        val name: String,
        @c_2("type")
        val type: Int,

        @c_2("data")
        val data: Data
) {

    data class Data(
            @c_2("desc")
            val desc: String,
            @c_2("url")
            val url: String
    )

}
