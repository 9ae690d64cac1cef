/*
 * Bundles a pet id with optional config, gif maps and settings.
 */
package com.soldalin.android.model.home

import com.soldalin.android.pet.model.GifMaps
import com.soldalin.android.model.PetSetting

data class PetInfo(
    val id : String = "",
    val petDetail : PetConfigEntity?,
    var gifMapsList: GifMaps?,
    var petSetting: PetSetting?
)
