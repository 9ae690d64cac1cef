package lib.frame.core.model

import com.google.gson.annotations.SerializedName

/**
 * 分页数据
 */
class ListData<T>(
    var currpage: Int = 0,
    @SerializedName("page_size") var pageSize: Int = 0,
    var total: Int = 0,
    @SerializedName("total_page") var totalPage: Int = 0,
    var rows: List<T>? = null
)
