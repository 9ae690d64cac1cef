package com.soldalin.android.model.discover

import c.f.a.x.c_2

/**
 * Recommended activities plus an optional game list; moreGameInfos may be null, so callers must
 * handle its absence.
 */
data class DiscoverData(
        @c_2("activity")
        val recommend: Recommend,
        @c_2("moreGame")
        val moreGameInfos: List<MoreGameInfo>?
) {

    data class Recommend (
            @c_2("recommend")
            val activities: List<ActivityInfo>?
    )

}
