/*
 * Typed request builder that GlideRequestManager.d constructs and that the manager's load methods
 * hand back to callers. Each override keeps the parent's behavior and changes only the declared
 * return type, so option and model calls chain without losing GlideRequestBuilder's methods. The
 * class holds no fields of its own; everything set through it lives in the j_2 superclass.
 */
package com.norrovex.core.net.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.j_2;
import com.bumptech.glide.k;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.q.d.l;

import java.io.File;

/**
 * Narrows every chained call to GlideRequestBuilder so calls on it keep the subclass type. Most
 * overrides cast the superclass result, which is valid only while that result is this builder or a
 * copy of it. One returns this after calling super: transition. In it, any different object the
 * superclass returns is discarded, and the chain continues on the original builder.
 */
public class GlideRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {

    /**
     * Package-private, so code outside this package cannot construct one directly;
     * GlideRequestManager.d is the place the shown code creates it. The constructor passes all
     * four arguments unchanged to j_2.
     */
    GlideRequestBuilder(@NonNull com.bumptech.glide.c_2 glide, @NonNull k requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.l<?, ? super TranscodeType> transitionOptions) {
        super.G0(transitionOptions);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> h0(boolean isRequired) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(isRequired);
    }

    /**
     * The transformation is typed m<Bitmap>, so only bitmap transformations can be passed through
     * this method.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> d0(@NonNull m<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> c0(boolean sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(sizeMultiplier);
    }

    /**
     * The 0 to 1 range is only an annotation for lint; this override does no range check and
     * passes any float to the superclass.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> a0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(signature);
    }

    /**
     * The shared type parameter Y makes the compiler require a value whose type matches the
     * option's type.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> Z(@NonNull h_2<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> U(@NonNull com.bumptech.glide.g_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.U(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> T(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.T(resourceId);
    }

    /**
     * Width and height are passed through without any check here.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> S(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.S(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> P() {
        return (GlideRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder<TranscodeType>) super.N();
    }

    /**
     * Accepts any q.a options object, for example a GlideRequestOptions, and returns the
     * superclass result narrowed to this builder type.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.q.a<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * Not an override: it exposes the superclass's c() under another name and narrows its result,
     * so chained calls keep GlideRequestBuilder's methods.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> autoClone() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    /**
     * The covariant return spares callers a cast; the cast requires the superclass clone to return
     * a GlideRequestBuilder.
     */
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * resourceClass is Class<?>, so any class is accepted and the builder's TranscodeType stays as
     * it was.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> e(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> f(@NonNull com.bumptech.glide.load.o.j_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> g(@NonNull l downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> h(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.h(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> i(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.i(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> i0(@Nullable com.bumptech.glide.q.g_2<TranscodeType> requestListener) {
        // The listener may be null; the superclass result is cast like the others.
        return (GlideRequestBuilder<TranscodeType>) super.i0(requestListener);
    }

    /**
     * v0 through B0 each take one nullable model of a different type, and a null is passed
     * straight to the superclass.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> v0(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.v0(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> w0(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.w0(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> x0(@Nullable Uri uri) {
        // Like v0, w0 and z0, the model setters here cast the superclass result.
        return (GlideRequestBuilder<TranscodeType>) super.x0(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> y0(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.y0(file);
    }

    /**
     * A boxed Integer rather than int, which lets callers pass null as with the other model
     * setters.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> z0(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.z0(resourceId);
    }

    /**
     * Any Object is accepted as the model, so the compiler cannot check its type.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> A0(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.A0(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> B0(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.B0(string);
    }
}
