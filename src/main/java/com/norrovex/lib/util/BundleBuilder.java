/*
 * Wraps one Bundle; the static factories start a builder with a first entry and putString adds
 * more in a chain. build returns the same Bundle instance each time, so puts made after build also
 * change an already built Bundle.
 */
package com.norrovex.lib.util;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * 链式构建页面参数 Bundle
 */
public final class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public static BundleBuilder withString(String key, String value) {
        return new BundleBuilder().putString(key, value);
    }

    public static BundleBuilder withParcelable(String key, Parcelable value) {
        BundleBuilder builder = new BundleBuilder();
        builder.bundle.putParcelable(key, value);
        return builder;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
