/*
 * Assigns the given ImageLoader straight to an ImageCache's loader field, replacing any earlier
 * value.
 */
package app.network.image;

import com.norrovex.core.net.imageloader.glide.GlideOptions;

public final class ImageCacheInjector {
    public static void setCache(ImageCache instance, ImageLoader<GlideOptions> cache) {
        instance.loader = cache;
    }
}
