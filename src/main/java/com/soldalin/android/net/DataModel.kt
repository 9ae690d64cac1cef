/*
 * Gives the rest of the app one entry point to the network. Each method forwards its arguments
 * unchanged to the matching ApiService call and composes a check onto the returned Observable.
 * Calls that return ApiResponse go through ResultCheckTransformer. getPetProperty's response has
 * no ApiResponse envelope, so it goes through NullCheckTransformer instead. Several methods are
 * named differently from the endpoint they hit, so read the api call rather than the method name
 * when tracing a request.
 */
package com.soldalin.android.net

import com.norrovex.core.base.BaseModel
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
import app.network.NullCheckTransformer
import app.network.ResultCheckTransformer
import java.util.Objects

/**
 * The only state is the api proxy, and every method is a pass-through with no logic of its own
 * between the request and the check.
 */
class DataModel : BaseModel() {
    /**
     * This proxy is built once, when the model is constructed, from the service manager that
     * BaseModel exposes, and all methods share it.
     */
    private val api = serviceManager().create(ApiService::class.java)

    fun accountRegister(params:Map<String, Any>): Observable<ApiResponse<Any>> {
        return api.accountRegister(params).compose(ResultCheckTransformer.create())
    }

    fun checkOrderSuccess(params:Map<String, Any>): Observable<ApiResponse<UpdateInfo>> {
        return api.checkOrderSuccess(params).compose(ResultCheckTransformer.create())
    }

    fun getIndexData(): Observable<ApiResponse<IndexDataEntity>> {
        return api.getIndexData().compose(ResultCheckTransformer.create())
    }

    fun searchPet(params:Map<String, Any>): Observable<ApiResponse<SearchEntity>> {
        return api.searchPet(params).compose(ResultCheckTransformer.create())
    }

    fun getUserPetList(params:Map<String, Any>): Observable<ApiResponse<ListData<PetDetail>>> {
        return api.getUserPetList(params).compose(ResultCheckTransformer.create())
    }

    fun getTypeDataList(params:Map<String, Any>): Observable<ApiResponse<ListData<PetDetail>>> {
        return api.getTypeDataList(params).compose(ResultCheckTransformer.create())
    }

    /**
     * Uses NullCheckTransformer because the body is parsed straight into PetPropertyEntity.
     * ResultCheckTransformer is applied only to ApiResponse streams. The url is used as the
     * request address and is resolved against the base URL if it is relative.
     */
    fun getPetProperty(url:String): Observable<PetPropertyEntity> {
        return api.getPetProperty(url).compose(NullCheckTransformer.create())
    }

    fun petDetail(params:Map<String, Any>): Observable<ApiResponse<PetDetailEntity>> {
        return api.petDetail(params).compose(ResultCheckTransformer.create())
    }

    fun getTaskList(): Observable<ApiResponse<TaskListEntity>> {
        return api.getTaskList().compose(ResultCheckTransformer.create())
    }

    fun buyVip(params:Map<String, Any>): Observable<ApiResponse<BuyVipEntity>> {
        return api.buyVip(params).compose(ResultCheckTransformer.create())
    }

    fun experiencePet(): Observable<ApiResponse<SignEntity>> {
        return api.experiencePet().compose(ResultCheckTransformer.create())
    }

    fun getSign(params:Map<String, Any>): Observable<ApiResponse<SignEntity>> {
        return api.getSign(params).compose(ResultCheckTransformer.create())
    }

    /**
     * url is passed through as the request address, as in getPetProperty. Unlike that call, the
     * body is an ApiResponse, so it gets the result check.
     */
    fun getPetConfig(url:String): Observable<ApiResponse<PetConfigEntity>> {
        return api.getPetConfig(url).compose(ResultCheckTransformer.create())
    }

    fun checkVersion(): Observable<ApiResponse<UpdateInfo>> {
        return api.checkVersion().compose(ResultCheckTransformer.create())
    }

    fun getCocosConfig(url:String): Observable<ApiResponse<CocosConfig>> {
        return api.getCocosConfig(url).compose(ResultCheckTransformer.create())
    }

    /**
     * Posts to an absolute attribution URL, so changing baseUrl in NetConfiguration does not move
     * this request.
     */
    fun getAppCid(params:Map<String, Any>): Observable<ApiResponse<AppCidEntity>> {
        return api.getAppCid(params).compose(ResultCheckTransformer.create())
    }

    /**
     * Only event is forwarded, so ApiService's default package and app fields are sent. The
     * request goes to an absolute URL, not to the base URL.
     */
    fun submitTask(event:String): Observable<ApiResponse<Objects>> {
        return api.submitTask(event).compose(ResultCheckTransformer.create())
    }

    fun getRandPetList(): Observable<ApiResponse<PetListEntity>> {
        return api.getRandPetList().compose(ResultCheckTransformer.create())
    }

    fun getTaskGold(key: String): Observable<ApiResponse<TaskGoldEntity>> {
        return api.getTaskGold(key).compose(ResultCheckTransformer.create())
    }

    /**
     * Sends the pet/pet/getTaskCurr request with key as its only form field and returns a
     * SignEntity.
     */
    fun addTaskCurr(key: String): Observable<ApiResponse<SignEntity>> {
        return api.getTaskCurr(key).compose(ResultCheckTransformer.create())
    }

    fun lotteryCanAdd(): Observable<ApiResponse<Any>> {
        return api.lotteryCanAdd().compose(ResultCheckTransformer.create())
    }

    fun lottery(): Observable<ApiResponse<LotteryResultEntity>> {
        return api.lottery().compose(ResultCheckTransformer.create())
    }

    fun completeReport(): Observable<ApiResponse<Any>> {
        return api.completeReport().compose(ResultCheckTransformer.create())
    }

    /**
     * Backed by the discoveryPage endpoint, with each params entry sent as a form field.
     */
    fun getActivityData(params:Map<String, Any>): Observable<ApiResponse<MoreActivityData>> {
        return api.discoveryPage(params).compose(ResultCheckTransformer.create())
    }

    fun login(params:Map<String, Any>): Observable<ApiResponse<UserEntity>> {
        return api.login(params).compose(ResultCheckTransformer.create())
    }

    fun updateAvatar(params:Map<String, Any>): Observable<ApiResponse<Any>> {
        return api.updateAvatar(params).compose(ResultCheckTransformer.create())
    }

    fun updateNickname(params:Map<String, Any>): Observable<ApiResponse<Any>> {
        return api.updateNickname(params).compose(ResultCheckTransformer.create())
    }

    fun uploadPet(params:Map<String, Any>): Observable<ApiResponse<Any>> {
        return api.uploadPet(params).compose(ResultCheckTransformer.create())
    }
    /**
     * channel is sent as the only form field, and the reply is parsed into AdSuperInfo.
     */
    fun getAdConfig(channel:String): Observable<ApiResponse<AdSuperInfo>> {
        return api.getAdConfig(channel).compose(ResultCheckTransformer.create())
    }

    /**
     * Sends the pet/pet/logout request, which takes no fields.
     */
    fun deleteAccount(): Observable<ApiResponse<Any>> {
        return api.logout().compose(ResultCheckTransformer.create())
    }

    /**
     * Calls the syncUserExtraData endpoint and returns its SyncUserInfoEntity.
     */
    fun syncUserInfo(): Observable<ApiResponse<SyncUserInfoEntity>> {
        return api.syncUserExtraData().compose(ResultCheckTransformer.create())
    }

}
