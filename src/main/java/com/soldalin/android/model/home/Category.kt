package com.soldalin.android.model.home

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 首页分类
 */
@Parcelize
class Category(var title: String?,var tid:String?) : Parcelable
