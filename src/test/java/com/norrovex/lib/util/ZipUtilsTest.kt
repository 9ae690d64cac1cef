/*
 * Checks ZipUtils.unzip on archives built in a temporary folder. Entries land under the target
 * along with their folders. An entry that climbs out of the target makes the call return false and
 * writes nothing outside.
 */
package com.norrovex.lib.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipUtilsTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Writes each pair as one entry, in order. The file name is fixed, so TemporaryFolder allows
     * only one call per test.
     */
    private fun zip(vararg entries: Pair<String, String>): File {
        val file = tmp.newFile("pet.zip")
        ZipOutputStream(FileOutputStream(file)).use { out ->
            entries.forEach { (name, text) -> out.putNextEntry(ZipEntry(name)); out.write(text.toByteArray()); out.closeEntry() }
        }
        return file
    }

    /**
     * The target folder does not exist beforehand, so unzip must create it along with the nested
     * actions folder.
     */
    @Test fun unzipsFilesAndFoldersIntoTarget() {
        val zip = zip("walk.gif" to "GIF89a", "actions/climb.gif" to "climb")
        val dest = File(tmp.root, "res/1_2")
        assertTrue(ZipUtils.unzip(null, zip.absolutePath, dest.absolutePath))
        assertEquals("GIF89a", File(dest, "walk.gif").readText())
        assertEquals("climb", File(dest, "actions/climb.gif").readText())
    }

    @Test fun rejectsEntryOutsideTarget() {
        val zip = zip("../evil.txt" to "x")
        val dest = File(tmp.root, "out")
        assertFalse(ZipUtils.unzip(null, zip.absolutePath, dest.absolutePath))
        assertFalse(File(tmp.root, "evil.txt").exists())
    }
}
