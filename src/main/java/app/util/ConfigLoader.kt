/*
 * Builds plugin lists from the application's manifest meta-data. Each meta-data entry whose value
 * is the exact string "ConfigApp" or "ConfigNet" is treated as a fully qualified class name in its
 * key. That class is loaded and constructed reflectively through its no-argument constructor. The
 * public loaders scan the meta-data, and the private helpers load, construct and type-check one
 * class each. Nothing is cached: every call rereads the manifest and creates new instances. Any
 * failure aborts the whole load with an unchecked exception instead of skipping the entry.
 */
package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import app.network.ConfigNet
import com.norrovex.core.app.ConfigApp

class ConfigLoader(private val context: Context) {

    // Manifest中添加：<meta-data android:name="ConfigApp实现类的完整类名" android:value="ConfigApp"/>
    fun loadConfigApps(): List<ConfigApp> {
        // Stays empty when the application has no meta-data or no entry carries the marker value.
        val classList: MutableList<ConfigApp> = ArrayList<ConfigApp>()
        try {
            // GET_META_DATA is required here, because without it the returned ApplicationInfo does
            // not carry the metaData bundle.
            val info: ApplicationInfo =
                context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            val metaData: Bundle? = info.metaData
            if (metaData != null) {
                for (key in metaData.keySet()) {
                    // The match is on the value, not the key. For example, name="a.b.MyConfig"
                    // with value="ConfigApp" yields key "a.b.MyConfig". Non-string values such as
                    // integers never equal the marker.
                    if ("ConfigApp" == info.metaData.get(key)) {
                        // A single bad class name throws out of the loop, so callers get either
                        // every matching instance or an exception, never a partial list.
                        classList.add(instantiateConfigApp(key))
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Looking up the app's own package name would have to fail to reach this. The checked
            // exception is wrapped so callers need no catch.
            throw RuntimeException(
                "Unable to find metadata to parse ConfigApp",
                e
            )
        }
        return classList
    }

    /**
     * Turns one manifest key into a ConfigApp. The class must be loadable, have an accessible
     * no-argument constructor and implement ConfigApp.
     */
    private fun instantiateConfigApp(className: String): ConfigApp {
        val clazz: Class<*>
        try {
            clazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            // IllegalArgumentException marks a wrong class name, separating it from the
            // RuntimeException used for construction failures below.
            throw IllegalArgumentException(
                "Unable to find ConfigApp implementation",
                e
            )
        }
        val module: Any
        module = try {
            // Class.newInstance rethrows anything the constructor itself throws without wrapping
            // it, so such errors bypass these catch blocks.
            clazz.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException(
                "Unable to instantiate ConfigApp implementation for $clazz",
                e
            )
        } catch (e: IllegalAccessException) {
            throw RuntimeException(
                "Unable to instantiate ConfigApp implementation for $clazz",
                e
            )
        }
        // The type is checked only after construction, so a class that does not implement
        // ConfigApp has already run its constructor before being rejected.
        if (module !is ConfigApp) {
            throw RuntimeException("Expected instanceof ConfigApp, but found: $module")
        }
        return module
    }

    /**
     * Same scan as loadConfigApps but with the marker "ConfigNet". Because one key has one value,
     * an entry lands in at most one of the two lists.
     */
    fun loadConfigNets(): List<ConfigNet> {
        val classList: MutableList<ConfigNet> = ArrayList<ConfigNet>()
        try {
            val info: ApplicationInfo =
                context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            val metaData: Bundle? = info.metaData
            if (metaData != null) {
                for (key in metaData.keySet()) {
                    if ("ConfigNet" == info.metaData.get(key)) {
                        classList.add(instantiateConfigNet(key))
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException(
                "Unable to find metadata to parse ConfigNet",
                e
            )
        }
        return classList
    }

    /**
     * Mirrors instantiateConfigApp, with the target type being ConfigNet.
     */
    private fun instantiateConfigNet(className: String): ConfigNet {
        val clazz: Class<*>
        try {
            clazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find ConfigNet implementation", e)
        }
        val module: Any
        module = try {
            clazz.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException(
                "Unable to instantiate ConfigNet implementation for $clazz",
                e
            )
        } catch (e: IllegalAccessException) {
            throw RuntimeException(
                "Unable to instantiate ConfigNet implementation for $clazz",
                e
            )
        }
        // As above, the constructor has already run by the time a non-ConfigNet class is rejected.
        if (module !is ConfigNet) {
            throw RuntimeException("Expected instanceof ConfigNet, but found: $module")
        }
        return module
    }
}
