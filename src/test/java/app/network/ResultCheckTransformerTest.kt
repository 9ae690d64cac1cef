/*
 * Drives ResultCheckTransformer with single-item and failing Observables and checks what the
 * subscriber receives. A 200 reply passes through with its data. A failed code or a transport
 * exception arrives as an ErrorThrowable carrying a code and a message.
 */
package app.network

import android.os.Looper
import com.lorlelor.xxzc.R
import com.norrovex.core.app.AppContext
import com.norrovex.core.net.exception.ErrorThrowable
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import lib.frame.core.model.ApiResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ConnectException
import java.net.UnknownHostException

/** Every API call goes through these: a failed code or a transport error reaches the UI as ErrorThrowable. */
@RunWith(RobolectricTestRunner::class)
class ResultCheckTransformerTest {

    /**
     * Robolectric's main looper runs only when idled, so each round drains it and then sleeps 10
     * ms. After at most 200 rounds, about two seconds, the observer is returned even if empty, and
     * the test's index lookups then fail.
     */
    private fun <T> await(source: Observable<T>): TestObserver<T> {
        val observer = source.test()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (observer.valueCount() > 0 || observer.errorCount() > 0) return observer
            Thread.sleep(10)
        }
        return observer
    }

    /**
     * The cast fails if the transformer passes the original exception through unwrapped.
     */
    private fun error(observer: TestObserver<*>) = observer.errors()[0] as ErrorThrowable

    @Test
    fun successPassesAndFailedCodeBecomesError() {
        val ok = await(Observable.just(ApiResponse(200, "ok", "pet")).compose(ResultCheckTransformer.create()))
        assertEquals("pet", ok.values()[0].data)

        val failed = error(await(Observable.just(ApiResponse<String>(403, "今天已签到")).compose(ResultCheckTransformer.create())))
        assertEquals(403, failed.code)
        assertEquals("今天已签到", failed.msg)
    }

    @Test
    fun transportErrorsMapToAppCodes() {
        val context = AppContext.instance.context
        fun mapped(t: Throwable) =
            error(await(Observable.error<ApiResponse<String>>(t).compose(ResultCheckTransformer.create())))

        // Each transport case maps to a fixed code, and the first two also map to a string
        // resource: no host gives -90001, a refused connection gives -1, and anything else gives
        // -90000.
        val noNetwork = mapped(UnknownHostException("api"))
        assertEquals(-90001, noNetwork.code)
        assertEquals(context.getString(R.string.error_no_network), noNetwork.msg)

        val refused = mapped(ConnectException("refused"))
        assertEquals(-1, refused.code)
        assertEquals(context.getString(R.string.error_server_unknown), refused.msg)

        assertEquals(-90000, mapped(IllegalStateException("x")).code)
    }
}
