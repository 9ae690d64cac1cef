/*
 * Groups config, detail and favorites entities; every part starts null.
 */
package com.soldalin.android.model.home

class PetDetailInfo {
    var petConfig: PetConfigEntity? = null
    var petDetail: PetDetailEntity? = null
    var petFavorite: PetListEntity? = null
}
