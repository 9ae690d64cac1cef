/*
 * Runs DownloadCocosPackageService against a StubServer. The session's h5 domain is pointed at the
 * server, FileDownloader's service is bound in-process, and the service is started with a
 * CocosConfig. The test then pumps the main looper until an UpdateCocosEvent with the done text
 * arrives or 15 seconds pass. Finally it checks the page file stored under COCOS_HTML_URL and the
 * progress of that event.
 */
package com.soldalin.android.ui.service

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.liulishuo.filedownloader.services.FileDownloadService
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.model.CocosConfig
import com.soldalin.android.model.event.UpdateCocosEvent
import com.soldalin.android.model.login.UserEntity
import com.soldalin.android.pet.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.time.Duration
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/** The cocos package from the h5 domain is downloaded, unzipped, COCOS_HTML_URL points at its page, UpdateCocosEvent(100) is posted. */
@RunWith(RobolectricTestRunner::class)
class DownloadCocosPackageServiceTest {

    /**
     * The desc of the final event; both the wait loop and the assertion key on it.
     */
    private val DONE = "进入家园"

    class Events {
        /**
         * A CopyOnWriteArrayList, because events may be added from another thread while the loop
         * reads the list.
         */
        val got = CopyOnWriteArrayList<UpdateCocosEvent>()
        @Subscribe fun on(event: UpdateCocosEvent) { got.add(event) }
    }

    @Test fun packageIsUnzippedAndItsPageStored() {
        val server = StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        // host part: FileDownloader's download service, bound in-process
        val downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Binding to the separate-process service now returns this instance's binder, so downloads
        // run in the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), downloads.onBind(Intent()))
        // Only base_info.h5_domain is set, pointing at h5/ on the server.
        UserSession.instance.saveUser(Gson().fromJson("""{"base_info":{"h5_domain":"${server.baseUrl()}h5/"}}""", UserEntity::class.java), false)
        val events = Events().also { EventBus.getDefault().register(it) }

        DownloadCocosPackageService.start(WeakReference(app), CocosConfig(1, 3))
        Robolectric.buildService(DownloadCocosPackageService::class.java).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 15_000
        // Each round idles the looper for 50 ms and sleeps 20 ms, up to a 15 000 ms deadline; on
        // timeout the single call below throws, and it also fails if the done event came twice.
        while (events.got.none { it.desc == DONE } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        // The stored string names a local file, and readText throws if that file does not exist.
        val page = File(KeyValueStore.getInstance().getString("COCOS_HTML_URL"))
        assertTrue(page.path, page.readText().contains("家园"))
        assertEquals(100, events.got.single { it.desc == DONE }.progress)
        EventBus.getDefault().unregister(events)
        server.stop()
    }
}
