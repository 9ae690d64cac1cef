/*
 * Exposes native actions to page script by registering named handlers on a JsBridge: event
 * logging, closing the activity, device info, gold and pet-property saving, pet opening, video ads
 * and sharing. registerHandlers wires all nine handlers with the same activity and bridge. Most
 * handlers turn the JSON payload into a model through JsonEntityParser and act in its callback;
 * only some of them reply to the page through the JsCallback. Video ad results come back through
 * LoadAdCallback, and gold saves both start an upload and save through PetManager.
 */
package com.soldalin.android.ui.web

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import app.common.base.network.error.subscribeApi as subscribeResult
import com.google.gson.Gson
import com.norrovex.lib.widget.jsbridge.JsBridge
import com.norrovex.lib.widget.jsbridge.JsCallback
import com.norrovex.lib.widget.jsbridge.JsHandler
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.pet.action2.FlagState
import com.soldalin.android.model.ShareInfo
import com.soldalin.android.model.appjs.AdEntity
import com.soldalin.android.model.appjs.AliLogEntity
import com.soldalin.android.model.appjs.AppEntryInfo
import com.soldalin.android.model.appjs.CommonCallback
import com.soldalin.android.model.appjs.GoldEntity
import com.soldalin.android.model.appjs.PetOpenEntity
import com.soldalin.android.model.appjs.PetPropertyEntity
import com.soldalin.android.model.event.MysteryEvent
import com.soldalin.android.net.upload.FileUploader
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.PetManager
import com.soldalin.android.pet.PetOpenManager
import com.soldalin.android.pet.ShareEntityManager
import com.soldalin.android.permission.StoragePermissionChecker
import com.soldalin.android.util.JsonEntityParser
import com.soldalin.android.util.Navigator
import com.soldalin.socialshare.model.ShareEntityBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object AppJsBridge {

    /**
     * These strings are the names under which handlers are registered, so page script must call
     * exactly these; renaming one breaks the matching page call.
     */
    private val showAppAdAction = "showAppAd"
    private val saveGoldAction = "saveGold"
    private val savePetPropertyAction = "savePetProperty"
    private val getPetPropertyAction = "getPetProperty"
    private val openPetAction = "openPet"
    private val finishAction = "finish"
    private val getDeviceIdAction = "getDeviceId"
    private val shareAction = "share"
    private val aliLogAction = "aliLog"

    /**
     * Every bridge log line carries the same marker prefix followed by the action name and
     * payload, so bridge traffic can be filtered as a group.
     */
    private fun log(tag : String,msg : String){
        Timber.d(">>>>>>>>>>>>>>>AppJs<<<<<<<<<<<<<<<$tag"+" : "+msg)
    }

    /**
     * 显示视频并且回调状态
     */
    private fun showVideoAd(activity : Activity?,webView : JsBridge,slot : String?,callback : JsCallback) {
        // A new LoadAdCallback is created per request and passed as a bound method reference, so
        // each ad show reports back to the JsCallback of the call that asked for it.
        AdLoader.show(activity,slot, LoadAdCallback(
            webView,
            activity,
            callback
        )::onAdStatus)
    }

    private class LoadAdCallback(
        private val webView : JsBridge,
        private val activity : Activity?,
        private val callback : JsCallback
    ) {

        /**
         * Every status first posts FlagState(true). Only "loadSucceed" sends an unsolicited
         * "loadAdSucceed" message to the page; other statuses reply to the caller, and only when
         * the activity is a WebActivity. For example, status "x" with msg "AdClose" replies at
         * once via callback.onCallback, while msg "error" goes through activity.sendCallback; with
         * any other activity type nothing reaches the page.
         */
        fun onAdStatus(status : String, msg : String) {
            EventBus.getDefault().post(FlagState(true))
            if(status == "loadSucceed"){
                webView.send("","loadAdSucceed",EmptyJsCallback)
            } else {
                if(activity is WebActivity) {
                    if(msg == "AdClose"){
                        callback.onCallback(Gson().toJson(CommonCallback(status, msg)))
                    } else {
                        activity.sendCallback(
                            callback,
                            Gson().toJson(CommonCallback(status, msg))
                        )
                    }
                }
            }
        }

        /**
         * Any reply the page sends to the "loadAdSucceed" message is discarded.
         */
        private object EmptyJsCallback : JsCallback{

            override fun onCallback(data: String) {

            }
        }
    }

    /**
     * Each register call binds one action name, so calling this twice registers every name again
     * on the same bridge.
     */
    fun registerHandlers(activity : Activity?,webView : JsBridge){
        registerAliLog(activity, webView)
        registerFinish(activity, webView)
        registerDeviceId(activity, webView)
        registerSaveGold(activity, webView)
        registerSavePetProperty(activity, webView)
        registerGetPetProperty(activity, webView)
        registerOpenPet(activity, webView)
        registerShowAppAd(activity, webView)
        registerShare(activity, webView)
    }

    /**
     * The payload is parsed into AliLogEntity and its e and ev fields go to LogReporter with the
     * fixed source "cocos". Nothing is sent back to the page.
     */
    fun registerAliLog(activity : Activity?,webView : JsBridge){
        webView.register(aliLogAction,
                object : JsHandler {
                    override fun handle(data: String, function: JsCallback) {
                        JsonEntityParser.parse(data,AliLogEntity::class.java,
                            object :
                                JsonEntityParser.ParseCallback<AliLogEntity> {
                                override fun onParsed(entity: AliLogEntity) {
                                    logAliEvent(entity)
                                }

                                fun logAliEvent(entity: AliLogEntity) {
                                    LogReporter.instance.logEvent(entity.e, entity.ev, "cocos")
                                }
                            }
                        )
                        // The log call sits outside the parse callback, so the raw payload is
                        // logged even when parsing yields nothing.
                        AppJsBridge.log(aliLogAction,data)
                    }
                })
    }

    fun registerFinish(activity : Activity?,webView : JsBridge){
        webView.register(finishAction,FinishHandler(activity))
    }

    /**
     * Closes the hosting activity; with a null activity nothing closes but the call is still
     * logged.
     */
    private class FinishHandler(private val activity : Activity?) :
        JsHandler {

        override fun handle(data : String,function : JsCallback){
            activity?.finish()
            log(finishAction, data)
        }
    }

    fun registerDeviceId(activity : Activity?,webView : JsBridge){
        webView.register(getDeviceIdAction,
                object : JsHandler {
                    override fun handle(data: String, function: JsCallback) {
                        // The incoming data is ignored; the reply is the JSON of a newly built
                        // AppEntryInfo.
                        function.onCallback(Gson().toJson(AppEntryInfo()))
                        log(getDeviceIdAction, data)
                    }
                })
    }

    fun registerGetPetProperty(activity : Activity?,webView : JsBridge){
        webView.register(getPetPropertyAction,
                object : JsHandler {
                    override fun handle(data: String, function: JsCallback) {
                        // The opened flag is filled on the property's userExtra just before
                        // replying, using the current pet id. If there is no property the reply is
                        // Gson's text "null".
                        val entity = PetManager.instance.getPetProperty()?.apply {
                            this.userExtra?.isPetOpened = (PetOpenManager.instance.isOpened(PetOpenManager.instance.currentPetId))
                        }
                        function.onCallback(Gson().toJson(entity))
                        // The entity is serialized a second time here for the log.
                        log(getPetPropertyAction, "data : ${Gson().toJson(entity)}")
                    }
                })
    }

    fun registerOpenPet(activity : Activity?,webView : JsBridge){
        webView.register(openPetAction,OpenPetHandler(activity))
    }

    private class OpenPetHandler(private val activity : Activity?) : JsHandler {

        /**
         * A payload whose status equals PetOpenStatus.permissionStatus first asks for storage
         * access; any other status posts the MysteryEvent at once. Both paths hand the JsCallback
         * to the event, so the event's receiver answers the page.
         */
        override fun handle(data: String, function: JsCallback) {
            JsonEntityParser.parse(data,PetOpenEntity::class.java,object : JsonEntityParser.ParseCallback<PetOpenEntity> {
                override fun onParsed(entity: PetOpenEntity) {
                    if(entity.status == PetOpenStatus.permissionStatus){
                        StoragePermissionChecker.checkStorage(activity as FragmentActivity) {
                            if (it) {
                                EventBus.getDefault()
                                    .post(MysteryEvent("", entity.pid, entity.status, function))
                            } else {
                                // When storage access is denied, the page gets the plain string
                                // "false" instead of a JSON object.
                                function?.onCallback("false")
                            }
                        }
                    } else {
                        EventBus.getDefault().post(MysteryEvent("",entity.pid,entity.status,function))
                    }
                }
            })
            log(openPetAction, data)
        }
    }

    fun registerSaveGold(activity : Activity?,webView : JsBridge){
        // Saving gold never replies to the page; its result only appears in the log.
        webView.register(saveGoldAction,SaveGoldHandler)
    }

    /**
     * The item emitted upstream is ignored; the property captured at construction is serialized
     * and uploaded under the name "property". In the gold path both are the same object, which
     * already has the new gold value.
     */
    private class PetPropertyUploadMapper(private val petProperty : PetPropertyEntity?) : Function<PetPropertyEntity, Observable<String>> {
        override fun apply(it: PetPropertyEntity): Observable<String> {
            return FileUploader.upload(Gson().toJson(petProperty).toByteArray(), "property")
        }
    }

    /**
     * Upload success is only logged, not reported to the page.
     */
    private object GoldSaveSuccessCallback {
        fun onSaveGoldSuccess(result: String){
            log(saveGoldAction,"msg : 金币保存七牛成功")
        }
    }

    /**
     * Upload failure is only logged; the local save is not rolled back.
     */
    private object GoldSaveFailureCallback {
        fun onSaveGoldFailure(it: ApiException){
            log(saveGoldAction,"msg : 金币保存七牛失败")
        }
    }

    private object GoldSaveCallback : JsonEntityParser.ParseCallback<GoldEntity> {
        override fun onParsed(entity: GoldEntity) {
            onGoldSaved(entity)
        }

        /**
         * Nothing happens when PetManager has no pet property. Otherwise gold is converted to
         * Long, e.g. 120 becomes 120L, and written onto userExtra before both the upload and the
         * local save, so both carry the new value.
         */
        fun onGoldSaved(entity: GoldEntity) {
            val petProperty = PetManager.instance.getPetProperty() ?: return
            petProperty.userExtra?.gold = entity.gold.toLong()
            // The upload runs on the io scheduler and its result is delivered on the main thread,
            // so the callbacks below may log after the local-save messages.
            val observable = Observable.just(petProperty)
                    .flatMap(PetPropertyUploadMapper(petProperty))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // Subscribing starts the upload; the local save on the next line does not wait for it.
            observable.subscribeResult(AppJsBridge.GoldSaveFailureCallback::onSaveGoldFailure, onNext = GoldSaveSuccessCallback::onSaveGoldSuccess)
            // The flag arguments here differ from those used by the pet-property save path.
            PetManager.instance.savePetProperty(petProperty,false,0L,false,false,true)
            log(saveGoldAction,"msg : 金币保存本地成功")
            log(saveGoldAction,"data : $entity")
        }
    }

    private object SaveGoldHandler :
        JsHandler {

        /**
         * The payload is parsed into GoldEntity and handled by the shared GoldSaveCallback object.
         */
        override fun handle(data : String,function : JsCallback){
            JsonEntityParser.parse(data,GoldEntity::class.java,
                AppJsBridge.GoldSaveCallback
            )
        }
    }

    fun registerSavePetProperty(activity : Activity?,webView : JsBridge){
        webView.register(savePetPropertyAction,SavePetPropertyHandler)
    }

    private object SavePetPropertyHandler :
        JsHandler {

        /**
         * The payload is parsed into PetPropertyEntity and handed to the shared
         * PetPropertyCallback; the page receives no reply.
         */
        override fun handle(data : String,function : JsCallback){
            JsonEntityParser.parse(data,PetPropertyEntity::class.java,
                AppJsBridge.PetPropertyCallback
            )
        }
    }

    private object PetPropertyCallback : JsonEntityParser.ParseCallback<PetPropertyEntity> {
        override fun onParsed(entity: PetPropertyEntity) {
            onPetPropertySaved(entity)
        }

        /**
         * Only heart, eat, wash and rest are copied from the page onto the current property; every
         * other field keeps its stored value before the whole property is saved.
         */
        fun onPetPropertySaved(entity: PetPropertyEntity) {
            val petProperty = PetManager.instance.getPetProperty()
            if (null != entity) {
                petProperty?.heart = entity.heart
                petProperty?.eat = entity.eat
                petProperty?.wash = entity.wash
                petProperty?.rest = entity.rest
            }
            PetManager.instance
                    .savePetProperty(petProperty, false, 0, true, false, false)
            log(savePetPropertyAction, "data : ${Gson().toJson(petProperty)}")
        }
    }

    fun registerShare(activity : Activity?,webView : JsBridge){
        webView.register(shareAction,ShareHandler(activity))
    }

    private class ShareHandler(private val activity : Activity?) :
        JsHandler {

        override fun handle(data: String, function: JsCallback) {
            // An empty payload skips parsing but is still logged below.
            if (!TextUtils.isEmpty(data)) {
                JsonEntityParser.parse(data,ShareInfo::class.java,object : JsonEntityParser.ParseCallback<ShareInfo>{
                    // With a non-null activity a web-image share entity is built from the parsed
                    // ShareInfo and handed to Navigator. A null activity raises
                    // NullPointerException inside the parse callback.
                    override fun onParsed(shareInfo: ShareInfo) {
                        if(activity != null){
                            val builder: ShareEntityBuilder = ShareEntityManager.shareWebImage(shareInfo)
                            Navigator.shareEntity(
                                activity,
                                builder
                            )
                        } else {
                            throw NullPointerException()
                        }
                    }
                })
            }
            log(shareAction, data)
        }
    }

    fun registerShowAppAd(activity : Activity?,webView : JsBridge){
        webView.register(showAppAdAction,ShowAppAdHandler(activity,webView))
    }

    private class ShowAppAdHandler(
        private val activity : Activity?,
        private val webView : JsBridge
    ) : JsHandler {

        /**
         * Unlike most handlers, this one logs only inside onParsed, so a payload that fails to
         * parse leaves no log line.
         */
        override fun handle(data: String, function: JsCallback) {
            JsonEntityParser.parse(data,AdEntity::class.java,object : JsonEntityParser.ParseCallback<AdEntity> {
                override fun onParsed(entity: AdEntity) {
                    // Only non-banner video requests show an ad. A missing slot falls back to
                    // "cocos".
                    if (!entity.isBanner() && entity.isVideo()) {
                        showVideoAd(activity,webView,entity.slot ?: "cocos",function)
                    }
                    log(showAppAdAction, data)
                }
            })
        }
    }

}
