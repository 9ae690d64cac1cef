/*
 * Request manager that narrows its builders to GlideRequestBuilder and passes options upward only
 * as GlideRequestOptions. d creates the builders. The typed entry points f, k, l, n and t cast the
 * superclass builders to GlideRequestBuilder. The loadX methods give readable names to the
 * superclass's r, s, u, v, w and x and return their builders as Drawable requests. C converts any
 * other options object before passing it on.
 */
package com.norrovex.core.net.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.k;
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.l;

import java.io.File;

public class GlideRequestManager extends k {
    public GlideRequestManager(@NonNull com.bumptech.glide.c_2 glide, @NonNull h_2 lifecycle,
                               @NonNull l treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Both branches hand the superclass a GlideRequestOptions: one already of that class is passed
     * as is, while any other h_2 is applied to a fresh GlideRequestOptions through a(options) and
     * that result is passed instead.
     */
    @Override
    protected void C(@NonNull com.bumptech.glide.q.h_2 options) {
        if (options instanceof GlideRequestOptions) {
            super.C(options);
        } else {
            super.C(new GlideRequestOptions().a(options));
        }
    }

    /**
     * The inherited field a fills the constructor's glide parameter and b its context parameter;
     * this is the only place the shown code constructs a GlideRequestBuilder.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    // ---- Request Builders ----
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Bitmap> f() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<File> l() {
        return (GlideRequestBuilder<File>) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<File> n() {
        return (GlideRequestBuilder<File>) super.n();
    }

    /**
     * These are not overrides but new names for r, s, u, v, w and x; each returns a Drawable
     * builder, whatever model type it takes.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.r(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.s(drawable);
    }

    /**
     * Unlike the other single-model loaders, the Uri loader overrides t under its superclass name
     * instead of getting a loadX name.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> t(@Nullable Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.t(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadFile(@Nullable File file) {
        return (GlideRequestBuilder<Drawable>) super.u(file);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadResourceId(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.v(resourceId);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadObject(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.w(model);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.x(string);
    }

}
