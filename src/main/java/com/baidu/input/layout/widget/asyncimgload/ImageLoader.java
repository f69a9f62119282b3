/*
 * Loads images into ImageViews on a pool of two worker threads and applies the results on the main
 * thread. loadImage records, for each view, the cache key it last asked for, then tries the memory
 * cache. On a miss it shows the loading image and queues load, which tries the disk cache, else
 * fetches bytes through fetchThrough or fetch, decodes them scaled down and fills the caches. A
 * posted result is applied only if the view still wants that key, so cancelLoad and release, which
 * remove entries, also discard late results.
 */
package com.baidu.input.layout.widget.asyncimgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread: from the cache when it holds them, else from
 * a web url or a file path, decoded no larger than the settings allow. A view shows only the last
 * image asked for it; the loading image stands in meanwhile and the error image when loading
 * fails.
 */
public class ImageLoader {
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a discarded view be collected while its load is pending. The map is
     * synchronized because loadImage, cancelLoad, release and the results posted to the main
     * thread all touch it.
     */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private ImageCacheDirs cache;
    private boolean cacheEnabled = true;
    private AsyncImageLoader defaultSettings;
    private boolean fadeIn;
    private int loadingImage;
    private int errorImage;

    public ImageLoader(Context context) {
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    public void setImageCache(ImageCacheDirs cache) {
        this.cache = cache;
    }

    /** Off loads every image afresh, without reading or filling the cache. */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /** The settings of loads that give none. */
    public void setThumbnailLoader(AsyncImageLoader settings) {
        defaultSettings = settings;
    }

    /**
     * Null when caching is off, so every cache step in loadImage and load is skipped.
     */
    private ImageCacheDirs getCache() {
        return cacheEnabled ? cache : null;
    }

    public void loadImage(final String url, final ImageView view, AsyncImageLoader settings) {
        loadImage(url, view, settings, null);
    }

    /** As loadImage, telling listener, when given, that the load starts and that its image is shown. */
    public void loadImage(final String url, final ImageView view, AsyncImageLoader settings,
            final ClearHandler listener) {
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        // Settings fall back from the caller's, to the thumbnail settings, to a fresh default with
        // no size limit.
        final AsyncImageLoader opts = settings != null ? settings
                : defaultSettings != null ? defaultSettings : new AsyncImageLoader();
        // For example, url a.png with a 100x100 maximum and tags {s} gives the key
        // a.png#100x100#s, so the same url at another size is cached apart.
        final String key = opts.keyFor(url);
        // Recorded before any lookup, so a later request for the same view replaces this one and
        // its result is dropped.
        wanted.put(view, key);
        ImageCacheDirs cache = getCache();
        Bitmap cached = cache != null && opts.memoryCacheEnabled ? cache.getFromMemory(key) : null;
        if (cached != null) {
            // A memory hit is shown at once, without fading in.
            show(view, cached, opts, false);
            notifyComplete(listener, url, view);
            return;
        }
        if (loadingImage != 0) {
            if (opts.loadingScaleType != null) {
                view.setScaleType(opts.loadingScaleType);
            }
            view.setImageResource(loadingImage);
        }
        // release shuts the pool down, so a load after it needs a new pool.
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, key, opts);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale result is dropped here: the view has since been asked for
                        // another key, cancelled or released.
                        if (!key.equals(wanted.get(view))) {
                            return;
                        }
                        wanted.remove(view);
                        // Without an error image, a failed load leaves the loading image in place.
                        if (bitmap != null) {
                            show(view, bitmap, opts, fadeIn);
                            notifyComplete(listener, url, view);
                        } else if (errorImage != 0) {
                            view.setImageResource(errorImage);
                        }
                    }
                });
            }
        });
    }

    /** Drops the pending load of target's view, so that a late image does not land on it. */
    public void cancelLoad(ProxyDynamicIconFactory target) {
        wanted.remove(target.view);
    }

    private static void notifyComplete(ClearHandler listener, String url, ImageView view) {
        // ImageView.setImageBitmap wraps the bitmap in a BitmapDrawable, so after show the
        // listener receives it; a drawable of another kind is not reported.
        if (listener != null && view.getDrawable() instanceof BitmapDrawable) {
            listener.onLoadingComplete(url, view, (BitmapDrawable) view.getDrawable());
        }
    }

    private void show(ImageView view, Bitmap bitmap, AsyncImageLoader opts, boolean animate) {
        if (opts.scaleType != null) {
            view.setScaleType(opts.scaleType);
        }
        view.setImageBitmap(bitmap);
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            view.startAnimation(fade);
        }
    }

    /** The image for key from disk, or fetched and then cached; null when it cannot be had. */
    private Bitmap load(String url, String key, AsyncImageLoader opts) {
        ImageCacheDirs cache = getCache();
        // A width and height of 1 keep inSampleSize at 1 for any maximum of at least 1, since the
        // stored file was already decoded down.
        Bitmap bitmap = cache != null ? cache.getFromDisk(key, opts.optionsFor(1, 1)) : null;
        if (bitmap == null) {
            byte[] data = opts.downloader != null ? fetchThrough(opts.downloader, url) : fetch(url);
            if (data == null) {
                return null;
            }
            // A bounds-only decode reads the size without the pixels. For a 1000x600 image and a
            // 300x300 maximum, optionsFor doubles the sample from 1 to 2 to 4, giving 250x150.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    opts.optionsFor(bounds.outWidth, bounds.outHeight));
            if (bitmap == null) {
                return null;
            }
            // The scaled bitmap, not the fetched bytes, is stored, recompressed in the cache's
            // format.
            if (cache != null) {
                cache.putOnDisk(key, bitmap);
            }
        }
        // Disk hits are also put in memory unless the settings keep them out.
        if (cache != null && opts.memoryCacheEnabled) {
            cache.putInMemory(key, bitmap);
        }
        return bitmap;
    }

    /** The image at url fetched by downloader into a temporary file, then read. */
    private static byte[] fetchThrough(FileDownloader downloader, String url) {
        // File paths need no downloader and are read directly.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return fetch(url);
        }
        try {
            java.io.File file = java.io.File.createTempFile("img", null);
            // The temporary file is deleted whether or not the download or the read succeeds.
            try {
                return downloader.download(url, file) ? fetch(file.getPath()) : null;
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] fetch(String url) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            // Web urls are fetched over HTTP with 15-second timeouts; anything else is opened as a
            // file path.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Any status but 200 counts as a failure and yields null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Stops pending loads and empties the memory cache. */
    public void release() {
        // shutdownNow interrupts running loads. Clearing wanted makes any result already posted
        // fail the key check, so it is dropped.
        executor.shutdownNow();
        wanted.clear();
        if (cache != null) {
            cache.clearMemory();
        }
    }
}
