// Stand-in for the pre-AndroidX support library's ActivityOptionsCompat, the type of ARouter 1.5.2's
// Postcard.withOptionsCompat; it carries the platform's options bundle.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    private final Bundle bundle;

    /**
     * This constructor is public here, while the support library's is protected and instances come
     * from its make* factories.
     */
    public ActivityOptionsCompat(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return bundle;
    }
}
