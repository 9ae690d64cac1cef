/*
 * Reads the packaging channel from the installed APK by scanning its zip entries for the first
 * name that starts with META-INF/channel_ and returning the rest of that name.
 */
package app.channel.reader.core

import android.content.Context
import java.io.File
import java.util.zip.ZipFile

/**
 * 渠道读取：打包时写入 APK 的 META-INF/channel_<渠道> 条目，没有时返回 null。
 */
object ChannelReader {
    private const val PREFIX = "META-INF/channel_"

    fun getChannel(context: Context): String? {
        // A missing source path, a path that is not a file, or any read error yields null; an
        // entry named exactly the prefix yields an empty string.
        val apk = File(context.applicationInfo.sourceDir ?: return null)
        if (!apk.isFile) return null
        return try {
            ZipFile(apk).use { zip ->
                zip.entries().asSequence().map { it.name }.firstOrNull { it.startsWith(PREFIX) }?.removePrefix(PREFIX)
            }
        } catch (e: Exception) {
            null
        }
    }
}
