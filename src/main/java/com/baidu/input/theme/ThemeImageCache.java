/*
 * Lazily builds process-wide loaders for the theme screens. One is an ImageLoader with a cache set
 * up under the name "StoreSkin". The other is an AsyncImageLoader thumbnail template that decodes
 * in RGB_565. The ImageLoader is built on first request from the application context and is handed
 * the thumbnail template. releaseImageLoader releases it and clears the field, so the next request
 * builds a fresh one, while the thumbnail template is kept.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.layout.widget.asyncimgload.ImageCacheDirs;
import com.baidu.input.layout.widget.asyncimgload.ImageCacheParams;
import com.baidu.input.layout.widget.asyncimgload.ImageLoader;
import com.baidu.input_letv.R;

/** Cache class for theme module */
public class ThemeImageCache {

    private static ImageLoader imageLoader;
    private static AsyncImageLoader thumbnailLoader;
    
    public static ImageLoader getImageLoader(Context context) {
         // Returns null when no loader exists yet and the context is null.
         if (imageLoader == null && context != null) {
            // Uses the application context so the static loader does not hold on to the caller's
            // Activity.
            new ThemeImageCache().initImageLoader(context.getApplicationContext());
        }
        return imageLoader;
    }
    
    public static AsyncImageLoader getThumbnailLoader() {
        if (thumbnailLoader == null) {
            AsyncImageLoader loader = new AsyncImageLoader();
            loader.setLoadingScaleType(ImageView.ScaleType.CENTER_INSIDE);
            loader.setScaleType(ImageView.ScaleType.FIT_XY);
            // The template has no size limit; callers such as SkinLocalAdapter set their own limit
            // on the loader they get from copy().
            loader.setMaxSize(Integer.MAX_VALUE, Integer.MAX_VALUE);

            BitmapFactory.Options bmpOpts = new BitmapFactory.Options();
            bmpOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            loader.setDecodeOptions(bmpOpts);
            thumbnailLoader = loader;
        }
        return thumbnailLoader;
    }
    
    public static final void releaseImageLoader() {
        if (imageLoader != null) {
            // Destroy and make image loader to be ready to init again
            imageLoader.release();
            imageLoader = null;
        }
    }

    /**
     * Private constructor, so instances exist only briefly to run initImageLoader.
     */
    private ThemeImageCache(){};
    
    private final void initImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
            imageLoader.setCacheEnabled(true);

            ImageCacheDirs cacheDirs = null;
            ImageCacheParams cacheDirParam =
                    new ImageCacheParams(context, "StoreSkin");
            cacheDirParam.compressFormat = Bitmap.CompressFormat.PNG;
            // Sizes the memory cache at a 0.06 fraction as computed by setMemCacheSizePercent.
            cacheDirParam.setMemCacheSizePercent(context, 0.06f);
            cacheDirs = new ImageCacheDirs(cacheDirParam);
            imageLoader.setImageCache(cacheDirs);

            imageLoader.setLoadingImage(R.drawable.loading_bg_big);
            imageLoader.setErrorImage(R.drawable.loading_bg_big);

            // Links the shared thumbnail template into the image loader, creating it here if
            // needed.
            imageLoader.setThumbnailLoader(getThumbnailLoader());
        }
    }
}
