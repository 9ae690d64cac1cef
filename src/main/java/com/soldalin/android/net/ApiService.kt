/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable. Relative
 * paths such as pet/pet/login resolve against the base URL set in NetConfiguration. submitTask and
 * getAppCid carry absolute URLs, and the @Url methods take their address from the caller. Methods
 * with arguments are form-encoded, sending named @Field values or every map entry as a field.
 * Methods without arguments omit @FormUrlEncoded because Retrofit rejects a form-encoded method
 * that has no fields. DataModel wraps each method with a response check, and every response is
 * parsed into ApiResponse except getPetProperty's, which becomes a bare PetPropertyEntity.
 */
package com.soldalin.android.net

import com.norrovex.starryadbase.superModel.AdSuperInfo
import com.soldalin.android.model.CocosConfig
import com.soldalin.android.model.UpdateInfo
import com.soldalin.android.model.appjs.PetPropertyEntity
import com.soldalin.android.model.discover.MoreActivityData
import com.soldalin.android.model.home.AppCidEntity
import com.soldalin.android.model.home.BuyVipEntity
import com.soldalin.android.model.home.IndexDataEntity
import com.soldalin.android.model.home.PetConfigEntity
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.model.home.PetDetailEntity
import com.soldalin.android.model.home.PetListEntity
import com.soldalin.android.model.home.SearchEntity
import com.soldalin.android.model.login.SyncUserInfoEntity
import com.soldalin.android.model.login.UserEntity
import com.soldalin.android.model.me.SignEntity
import com.soldalin.android.model.me.TaskGoldEntity
import com.soldalin.android.model.task.LotteryResultEntity
import com.soldalin.android.model.task.TaskListEntity
import io.reactivex.Observable
import lib.frame.core.model.ApiResponse
import lib.frame.core.model.ListData
import java.util.Objects
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

@JvmSuppressWildcards
interface ApiService {

    //登录
    @FormUrlEncoded
    @POST("pet/pet/login")
    fun login(@FieldMap params: Map<String, Any>): Observable<ApiResponse<UserEntity>>

    //注册
    @FormUrlEncoded
    @POST("pet/pet/accountRegister")
    fun accountRegister(@FieldMap params: Map<String, Any>): Observable<ApiResponse<Any>>

    //获取签到数据
    @FormUrlEncoded
    @POST("pet/pet/getSign")
    fun getSign(@FieldMap params: Map<String, Any>): Observable<ApiResponse<SignEntity>>

    //检查订单是否成功
    @FormUrlEncoded
    @POST("pet/pet/checkOrderSuccess")
    fun checkOrderSuccess(@FieldMap params: Map<String, Any>): Observable<ApiResponse<UpdateInfo>>

    //发现
    @FormUrlEncoded
    @POST("pet/pet/discoverypage")
    fun discoveryPage(@FieldMap params: Map<String, Any>): Observable<ApiResponse<MoreActivityData>>

    //上报自定义事件
    @FormUrlEncoded
    @POST("https://api.example/sa/adm/api/attribution/submitTask")
    fun submitTask(@Field("event") event:String,
                   @Field("package") packageName:String="YOUR_PACKAGE_NAME",
                   @Field("app") app:String="YOUR_APP_ID"): Observable<ApiResponse<Objects>>

    //获取广告配置
    @FormUrlEncoded
    @POST("pet/ad/getAdConfig")
    fun getAdConfig(@Field("channel") channel:String):Observable<ApiResponse<AdSuperInfo>>

    //随机查询宠物
    @POST("pet/pet/getRandPetList")
    fun getRandPetList(): Observable<ApiResponse<PetListEntity>>

    //获取cid
    @FormUrlEncoded
    @POST("https://api.example/sa/adm/api/attribution/getAppCid")
    fun getAppCid(@FieldMap params: Map<String, Any>): Observable<ApiResponse<AppCidEntity>>

    //获取cocos配置
    @POST()
    fun getCocosConfig(@Url url: String): Observable<ApiResponse<CocosConfig>>

    //获取宠物配置
    @POST()
    fun getPetConfig(@Url url: String): Observable<ApiResponse<PetConfigEntity>>

    //检测更新
    @POST("pet/pet/checkVersion")
    fun checkVersion(): Observable<ApiResponse<UpdateInfo>>

    //体验宠物
    @POST("pet/pet/experiencePet")
    fun experiencePet(): Observable<ApiResponse<SignEntity>>

    //购买Vip
    @FormUrlEncoded
    @POST("pet/pet/buyVip")
    fun buyVip(@FieldMap params: Map<String, Any>): Observable<ApiResponse<BuyVipEntity>>

    //获取任务列表
    @POST("pet/pet/getTaskList")
    fun getTaskList(): Observable<ApiResponse<TaskListEntity>>

    //获取宠物详情
    @FormUrlEncoded
    @POST("pet/pet/petDetail")
    fun petDetail(@FieldMap params: Map<String, Any>): Observable<ApiResponse<PetDetailEntity>>

    //获取宠物属性
    @POST()
    fun getPetProperty(@Url url: String): Observable<PetPropertyEntity>

    //获取分类宠物列表
    @FormUrlEncoded
    @POST("pet/pet/getTypeDataList")
    fun getTypeDataList(@FieldMap params: Map<String, Any>): Observable<ApiResponse<ListData<PetDetail>>>

    //退出登录
    @POST("pet/pet/logout")
    fun logout(): Observable<ApiResponse<Any>>

    //获取宠物列表
    @FormUrlEncoded
    @POST("pet/pet/getUserPetList")
    fun getUserPetList(@FieldMap params: Map<String, Any>): Observable<ApiResponse<ListData<PetDetail>>>

    //搜索获取宠物列表
    @FormUrlEncoded
    @POST("pet/pet/searchPet")
    fun searchPet(@FieldMap params: Map<String, Any>): Observable<ApiResponse<SearchEntity>>

    //获取首页数据
    @POST("pet/pet/getIndexData")
    fun getIndexData(): Observable<ApiResponse<IndexDataEntity>>

    //更新昵称
    @FormUrlEncoded
    @POST("pet/pet/updateNickname")
    fun updateNickname(@FieldMap params: Map<String, Any>): Observable<ApiResponse<Any>>

    //更新头像
    @FormUrlEncoded
    @POST("pet/pet/updateAvatar")
    fun updateAvatar(@FieldMap params: Map<String, Any>): Observable<ApiResponse<Any>>

    //上传宠物信息
    @FormUrlEncoded
    @POST("pet/pet/uploadPet")
    fun uploadPet(@FieldMap params: Map<String, Any>): Observable<ApiResponse<Any>>

    //获取任务金币
    @FormUrlEncoded
    @POST("pet/pet/getTaskGold")
    fun getTaskGold(@Field("key") key: String): Observable<ApiResponse<TaskGoldEntity>>

    //获取任务次数
    @FormUrlEncoded
    @POST("pet/pet/getTaskCurr")
    fun getTaskCurr(@Field("key") key: String): Observable<ApiResponse<SignEntity>>

    //抽奖1 查询是否可增加次数
    @POST("pet/pet/lotteryCanAdd")
    fun lotteryCanAdd(): Observable<ApiResponse<Any>>

    //抽奖2
    @POST("pet/pet/lottery")
    fun lottery(): Observable<ApiResponse<LotteryResultEntity>>

    //完成度上报
    @POST("pet/pet/completeReport")
    fun completeReport(): Observable<ApiResponse<Any>>

    //刷新用户信息
    @POST("pet/pet/syncUserExtraData")
    fun syncUserExtraData(): Observable<ApiResponse<SyncUserInfoEntity>>

}
