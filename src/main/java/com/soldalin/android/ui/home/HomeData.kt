/*
 * Mutable holder pairing a nullable home item list with nullable index data, both unset until
 * assigned.
 */
package com.soldalin.android.ui.home

import com.soldalin.android.model.home.HomeItem
import com.soldalin.android.model.home.IndexDataEntity
import com.soldalin.android.model.login.UserEntity

class HomeData{
    var items: List<HomeItem>? = null
    var indexData: IndexDataEntity? = null

    fun updateUser(entity: UserEntity?) {
        //暂不处理
    }

}
