/*
 * Adds a common set of parameters to outgoing requests and watches response bodies for one error
 * code. onRequest fills the shared params map. It adds device and app fields only while the map is
 * empty, and refreshes the session fields on every call. buildRequest then merges the map into the
 * URL query of a GET, or appends it to the body of a form POST; other requests pass through
 * unchanged. onResponse parses the body text as ApiResponse and posts an AccountNotExistEvent when
 * the code is -10000.
 */
package unnamed

import android.os.Build
import android.text.TextUtils

import com.google.gson.Gson
import common.http.base.interceptor.handler.InterceptHandler
import lib.frame.core.model.ApiResponse

import com.norrovex.core.app.AppContext
import com.soldalin.android.pet.UserSession
import com.soldalin.android.model.event.AccountNotExistEvent
import com.soldalin.android.util.DeviceUuidFactory
import com.soldalin.android.util.DeviceInfo as SystemUtils

import okio.Buffer
import org.greenrobot.eventbus.EventBus

import java.io.IOException

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class RequestParamsInterceptor : InterceptHandler {

    /**
     * Shared across every request this instance handles; once filled it keeps its device and app
     * entries, and only token, st and at are overwritten per call.
     */
    private val params = mutableMapOf<String, String?>()
    /**
     * Starts at 1 so that only the first -10000 response produces an event flagged true.
     */
    private var accountNotExistCount = 1
    /**
     * Returns the body's UTF-8 text, or an empty string for a null body, so a missing body adds no
     * text when bodies are joined.
     */
    private fun readBody(body: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (body == null) {
                return ""
            }
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }

    }

    /**
     * True for a POST whose body exists and has either no content type or the
     * x-www-form-urlencoded subtype, so a multipart or JSON POST returns false.
     */
    private fun isFormPost(request: Request): Boolean {
        if (!TextUtils.equals(request.method(), "POST")) {
            return false
        }
        val body = request.body()
        if (body != null) {
            val type = body.contentType()
            if (type == null || TextUtils.equals(type.subtype(), "x-www-form-urlencoded")) {
                return true
            }
        }
        return false
    }

    private fun applyQueryParams(
        urlBuilder: HttpUrl.Builder,
        requestBuilder: Request.Builder,
        map: Map<String, String?>
    ): Request? {
        // An empty map returns null and leaves both builders untouched; otherwise requestBuilder's
        // URL is replaced with the extended one.
        if (map.isNotEmpty()) {
            for ((key, value) in map) {
                urlBuilder.addQueryParameter(key, value)
            }
            requestBuilder.url(urlBuilder.build())
            return requestBuilder.build()
        }
        return null
    }

    private fun buildRequest(chain: Interceptor.Chain): Request {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        if (params.isNotEmpty()) {
            if (TextUtils.equals(request.method(), "GET")) //GET Method
            {
                val url = request.url()
                val urlBuilder = url.newBuilder()
                // The returned request is ignored; the call matters because it sets the new URL on
                // requestBuilder, which is built below.
                applyQueryParams(urlBuilder, requestBuilder, params)
            } else if (isFormPost(request))// POST Method
            {
                val formBuilder = FormBody.Builder()
                for ((key, value) in params) {
                    formBuilder.add(key, value)
                }
                val addedFormBody = formBuilder.build()

                // New fields go after the existing ones: a body "a=1" becomes "a=1&" followed by
                // the added fields, and an empty body gets no leading "&".
                val beforeBodyString = readBody(request.body())
                val edi = if (beforeBodyString.length > 0) "&" else ""
                val bodyString = "$beforeBodyString$edi${readBody(addedFormBody)}"
                // The joined text replaces the original body through post, with the form content
                // type set explicitly.
                val body = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                    bodyString
                )
                requestBuilder.post(body)
            }


        }
        val build = requestBuilder.build()
        return build
    }

    override fun onResponse(s: String?, chain: Interceptor.Chain, response: Response): Response {
        if (!s.isNullOrEmpty()) {
            try {
                // Any parse failure, such as a body that is not JSON, is only printed, so the
                // response is still returned.
                val apiResponse = Gson().fromJson(s, ApiResponse::class.java)
                if (apiResponse.code == -10000) {
                    EventBus.getDefault().post(
                        AccountNotExistEvent(
                            accountNotExistCount++ == 1
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return response
    }

    override fun onRequest(chain: Interceptor.Chain, request: Request): Request {
        // Device and app fields are added once; if device info is disabled at that moment, the
        // phone_ entries stay absent for this instance.
        if (params.isEmpty()) {
            if (!AppContext.instance.isDeviceInfoDisabled()) {
                params["phone_sys"] = Build.VERSION.RELEASE
                params["phone_sdk"] = Build.VERSION.SDK_INT.toString()
                params["phone_manufacturer"] = Build.MANUFACTURER
                params["phone_model"] = Build.MODEL
                params["phone_product"] = Build.PRODUCT
                params["phone_hardware"] = Build.HARDWARE
            }
            params["platform"] = "gnandroid"
            params["apk_channel"] = SystemUtils.channel
            params["apiver"] = "1"
            params["visitor"] = DeviceUuidFactory.getInstance().deviceUuid
            params["appversion"] = SystemUtils.getVersionCode().toString()
        }
        // Session values are read on each request; st and at fall back to "0" when getCidInfo
        // returns null.
        params["token"] = UserSession.instance.getToken()
        params["st"] = UserSession.instance.getCidInfo()?.st ?: "0"
        params["at"] = UserSession.instance.getCidInfo()?.at ?: "0"
        return buildRequest(chain)
    }

}
