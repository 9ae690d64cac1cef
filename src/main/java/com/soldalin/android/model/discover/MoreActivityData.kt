package com.soldalin.android.model.discover

import c.f.a.x.c_2

/**
 * Extra activities list; it may be null, which callers must treat as having no entries.
 */
data class MoreActivityData(
        @c_2("activity")
        val activities: List<ActivityInfo>?
)
