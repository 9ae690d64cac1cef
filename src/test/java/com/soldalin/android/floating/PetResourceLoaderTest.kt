/*
 * Checks that PetResourceLoader fetches a pet's zip from a local StubServer and unzips its GIFs
 * into a folder named after the pet id and version. Before each test the server's base URL goes
 * into the app.server property and, with "cdn/" added, into the key-value store. After each test
 * the property is cleared and the server stopped.
 */
package com.soldalin.android.floating

import android.app.Activity
import android.os.Looper
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.pet.PetResourceLoader
import com.soldalin.android.pet.model.GifMaps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/** PetResourceLoader downloads {qiniu_domain}zhuochong/pet/{pid}_v{ver}.zip from the stand-in server and unzips it. */
@RunWith(RobolectricTestRunner::class)
class PetResourceLoaderTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start(0)
        System.setProperty("app.server", server.baseUrl())
        KeyValueStore.getInstance().putString("qiniu_domain", server.baseUrl() + "cdn/")
    }

    @After
    fun stop() {
        System.clearProperty("app.server")
        server.stop()
    }

    @Test
    fun downloadsAndUnzipsThePetGifs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val entries = listOf("stand", "run", "climb", "fly", "capture", "folder").map { GifMaps.GifMapEntry(it, "$it.gif", 0, 0, 0, 0, null) }
        var result: GifMaps? = null
        PetResourceLoader.instance.loadResource(activity, "cat/orange", "1", entries) { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        // The callback arrives later, so this polls every 20 ms and runs main-looper tasks each
        // round. After 10 s it gives up, and result!! then fails the test.
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(entries, result!!.items())
        // Pid "cat/orange" and version "1" give the folder cat/orange_v1, and each entry's path
        // must be a real file there under its own name.
        entries.forEach { assertTrue(it.path, File(it.path).isFile && it.path.endsWith("cat/orange_v1/${it.name}")) }
    }
}
