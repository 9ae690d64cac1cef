package com.soldalin.android.testing

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

/**
 * Host part for ARouter on the JVM: ARouter.init finds route tables by scanning dex files, which do not exist here, so
 * the tables are handed over after init: arouter-api's own group (its @Autowired service) and the app's group that
 * arouter-compiler writes from the @Route classes. ARouter.init's afterInit looked up its interceptor service before
 * the tables were there (navigation then fails with a null interceptorService), so it runs again once they are.
 */
object RouteTables {
    fun install() {
        // The groups must be added before afterInit runs, or it finds no interceptor service.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$app`())
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        // afterInit runs only while interceptorService is still null, so calling install again in
        // the same run does not repeat it.
        if (router.getDeclaredField("interceptorService").apply { isAccessible = true }.get(null) == null) {
            router.getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
        }
    }
}
