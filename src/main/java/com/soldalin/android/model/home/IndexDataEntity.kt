/*
 * Gson model of the home index response, holding banner slides and pet categories. Each category
 * carries an id, a name and its rows of PetDetail. Each banner holds an action, an image path and
 * optional nested extra data.
 */
package com.soldalin.android.model.home

import com.google.gson.annotations.SerializedName

data class IndexDataEntity(
        @SerializedName("banner_list")
        val bannerList: List<BannerList>,
        @SerializedName("type_list")
        val typeList: List<TypeList>
) {
    data class BannerList(
            @SerializedName("action")
            val action: String,
            @SerializedName("banner_img")
            val bannerImg: String,
            @SerializedName("extra_data")
            val extraData: ExtraData?
    ) {
        data class ExtraData(
                @SerializedName("data")
                val `data`: Data?
        ) {
            data class Data(
                    @SerializedName("title")
                    val title: String?,
                    @SerializedName("id")
                    val id: String?,
                    @SerializedName("key")
                    val key: String?,
            )
        }
    }

    data class TypeList(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("rows")
            val rows: List<PetDetail>
    )

    /**
     * BANNER_KEY_PET_CATEGORY uses the same text as the type_list JSON field name.
     */
    companion object {
        const val BANNER_KEY_PET_CATEGORY = "type_list"
        const val BANNER_KEY_QQ_GROUP = "qq"
        const val BANNER_KEY_VIP = "vip"
    }
}
