/*
 * Creates a new ImageCache on every get() call and, via ImageCacheInjector, sets its loader to the
 * ImageLoader that cacheProvider.get() returns at that time; newInstance() alone gives an
 * ImageCache with no loader set.
 */
package app.network.image;

import com.norrovex.core.net.imageloader.glide.GlideOptions;

public final class ImageCacheFactory implements f.a.a {
    private final f.a.a<ImageLoader<GlideOptions>> cacheProvider;

    public ImageCacheFactory(f.a.a<ImageLoader<GlideOptions>> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    public static ImageCacheFactory create(f.a.a<ImageLoader<GlideOptions>> cacheProvider) {
        return new ImageCacheFactory(cacheProvider);
    }

    public static ImageCache newInstance() {
        return new ImageCache();
    }

    @Override
    public ImageCache get() {
        ImageCache instance = newInstance();
        ImageCacheInjector.setCache(instance, cacheProvider.get());
        return instance;
    }
}
