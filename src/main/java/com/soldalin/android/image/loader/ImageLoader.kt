/*
 * Thin wrappers over Glide for the app's image loads. Every method except downloadToFile returns
 * quietly on a null context and loads nothing. loadGif builds on downloadFile and shows the cached
 * file as a GifDrawable. downloadToFile is the blocking variant, wrapped in an Observable.
 */
package com.soldalin.android.image.loader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlelor.xxzc.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.frame.core.di.config.ClientModule
import pl.droidsonroids.gif.GifDrawable
import java.io.File

/**
 * 图片加载（Glide）
 */
object ImageLoader {
    /**
     * Lets Java code reach this object as ImageLoader.instance.
     */
    @JvmField
    val instance = this

    fun loadImage(context: Context?, model: Any?, view: ImageView) {
        context ?: return
        Glide.with(context).load(model).into(view)
    }

    fun loadResource(context: Context?, @DrawableRes resId: Int, view: ImageView) = loadImage(context, resId, view)

    fun loadThumbnail(context: Context?, model: Any?, view: ImageView) {
        context ?: return
        // Shows a half-size version of the same load first.
        Glide.with(context).load(model).thumbnail(0.5f).into(view)
    }

    /** 圆角图片，加载中和失败时显示默认横幅 */
    fun loadWithPlaceholder(context: Context?, model: Any?, view: ImageView, radius: Int) {
        context ?: return
        // The placeholder and the error image are the same drawable.
        Glide.with(context).load(model)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius)).placeholder(R.drawable.ic_default_banner).error(R.drawable.ic_default_banner))
            .into(view)
    }

    /**
     * errorRes defaults to placeholderRes, so one argument sets both.
     */
    fun loadWithPlaceholders(context: Context?, model: Any?, view: ImageView,
                             @DrawableRes placeholderRes: Int = R.drawable.ic_default_banner,
                             @DrawableRes errorRes: Int = placeholderRes) {
        context ?: return
        Glide.with(context).load(model).placeholder(placeholderRes).error(errorRes).into(view)
    }

    fun loadWithDefaultPlaceholder(context: Context?, model: Any?, view: ImageView) = loadWithPlaceholders(context, model, view)

    /** 下载到 Glide 缓存，回调本地文件 */
    fun downloadFile(context: Context?, url: String?, callback: (File) -> Unit) {
        context ?: return
        // Only onResourceReady calls back, so a failed download never reaches callback.
        Glide.with(context).downloadOnly().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) = callback(resource)
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** 下载 GIF 放进 view；view 以 url 为 tag，下载完成前被复用到别的行时丢弃这张 */
    fun loadGif(context: Context?, url: String, view: ImageView) {
        // Records the url this view should show; a later call on the same view overwrites it.
        view.setTag(view.id, url)
        // The tag check drops the result when the view has since been given another url.
        downloadFile(context, url) { if (view.getTag(view.id) == url) view.setImageDrawable(GifDrawable(it)) }
    }

    /** 下载并复制到目录，发出本地路径（在 io 线程下载，主线程发出） */
    fun downloadToFile(context: Context, url: String, dir: File): Observable<String> = Observable.fromCallable {
        // submit().get() blocks, which is why subscribeOn(io) is needed; any exception it throws
        // ends the Observable with onError.
        val file = Glide.with(context).downloadOnly().load(ClientModule.serverUrl(url)).submit().get()
        dir.mkdirs()
        // Example: a url ending in pets/b.gif?v=2 has the name b.gif?v=2 and is stored as b.gif,
        // so urls with the same name share one file.
        val target = File(dir, File(url).name.substringBefore('?'))
        // true overwrites any existing file at the target.
        file.copyTo(target, true).absolutePath
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
