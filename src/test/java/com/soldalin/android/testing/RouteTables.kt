package com.soldalin.android.testing

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

/**
 * Host part for ARouter on the JVM: ARouter.init finds route tables by scanning dex files, which do not exist here, so
 * the tables are handed over after init: arouter-api's own group (its @Autowired service) and the app's group that
 * arouter-compiler writes from the @Route classes. ARouter.init looked its interceptor service up before the tables were
 * there, so that look-up (_ARouter.afterInit) is run again; without it every navigation stops on a null service.
 */
object RouteTables {
    fun install() {
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$app`())
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
            .apply { isAccessible = true }.invoke(null)
    }
}
