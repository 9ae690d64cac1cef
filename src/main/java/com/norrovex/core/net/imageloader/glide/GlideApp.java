/*
 * Returns the request manager that c_2.t gives for a context, cast to GlideRequestManager; the
 * cast throws if that object is another type.
 */
package com.norrovex.core.net.imageloader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

public final class GlideApp {
    /**
     * @see com.bumptech.glide.c_2#t(Context)
     */
    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        return (GlideRequestManager) com.bumptech.glide.c_2.t(context);
    }
}
