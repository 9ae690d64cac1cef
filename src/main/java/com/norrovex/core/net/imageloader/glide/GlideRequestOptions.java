/*
 * Options subclass whose overrides narrow each chained option call to GlideRequestOptions,
 * mirroring the matching overrides in GlideRequestBuilder. GlideRequestManager.C depends on it:
 * any options it receives that are not already of this class are turned into one through a. Each
 * cast needs the superclass to return a GlideRequestOptions.
 */
package com.norrovex.core.net.imageloader.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.q.h_2;

/**
 * GlideRequestOptions 重写的方法，说明注释看{@link h_2}
 *
 * @see GlideRequestBuilder
 * @see GlideApp
 */
public final class GlideRequestOptions extends h_2 implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions T(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.T(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions U(@NonNull com.bumptech.glide.g_2 priority) {
        return (GlideRequestOptions) super.U(priority);
    }

    /**
     * The shared type parameter Y makes the compiler require a value whose type matches the
     * option's type.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions Z(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.Z(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (GlideRequestOptions) super.a0(signature);
    }

    /**
     * The 0.0 to 1.0 range is only an annotation; no check is done here.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.b0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions c0(boolean flag) {
        return (GlideRequestOptions) super.c0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions d0(@NonNull m<Bitmap> transformation) {
        return (GlideRequestOptions) super.d0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions h0(boolean isRequired) {
        return (GlideRequestOptions) super.h0(isRequired);
    }

    /**
     * GlideRequestManager.C calls this on a fresh instance to turn a plain options object into
     * GlideRequestOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull com.bumptech.glide.q.a<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * Covariant override, so callers get a GlideRequestOptions from clone without casting.
     */
    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions e(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.e(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f(@NonNull j_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions g(@NonNull l downsampleStrategy) {
        return (GlideRequestOptions) super.g(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions h(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.h(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions i(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.i(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    @NonNull
    public GlideRequestOptions M() {
        super.M();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    /**
     * Width and height are passed through without any check here.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions S(int width, int height) {
        return (GlideRequestOptions) super.S(width, height);
    }
}
