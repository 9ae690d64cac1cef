/*
 * Supplies the app-wide setup hooks. It enables the config builder and adds one AppDelegate to the
 * application lifecycle list, and it leaves the fragment and activity callback lists untouched.
 */
package com.soldalin.android.app

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.config.base.inject.builder.options.ConfigBuilder
import com.norrovex.core.app.ConfigApp
import com.norrovex.core.app.delegate.AppLifecycles

class AppConfiguration : ConfigApp {

    override fun applyOptions(context: Context, builder: ConfigBuilder) {
        builder.setEnabled(true);
    }

    override fun injectFragmentLifecycle(context: Context,
                   lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>) {
    }

    override fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>) {
        // Each call adds a new AppDelegate instance, so calling this twice would register two of
        // them.
        lifecycles.add(AppDelegate())
    }

    override fun injectActivityLifecycle(context: Context,
                   lifecycles: MutableList<Application.ActivityLifecycleCallbacks>) {
    }
}
