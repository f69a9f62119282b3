package com.baidu.input.layout.widget.asyncimgload;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * How one kind of image is loaded and shown: the largest size it is decoded at, its scale types
 * while loading and once loaded, its decode options and the tags it is cached under.
 */
public class AsyncImageLoader implements Cloneable {
    String[] tags;
    int maxWidth = Integer.MAX_VALUE;
    int maxHeight = Integer.MAX_VALUE;
    ImageView.ScaleType scaleType;
    ImageView.ScaleType loadingScaleType;
    BitmapFactory.Options decodeOptions;
    boolean memoryCacheEnabled = true;
    FileDownloader downloader;

    /** Web images of these settings are fetched through downloader. */
    public void setDownloader(FileDownloader downloader) {
        this.downloader = downloader;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setLoadingScaleType(ImageView.ScaleType loadingScaleType) {
        this.loadingScaleType = loadingScaleType;
    }

    public void setDecodeOptions(BitmapFactory.Options decodeOptions) {
        this.decodeOptions = decodeOptions;
    }

    /** Off keeps these images out of the memory cache, for large ones seen once. */
    public void setMemoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
    }

    /** The same settings; the tags array is shared until one of the two is given new tags. */
    public AsyncImageLoader copy() {
        try {
            return (AsyncImageLoader) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The cache key of url under these settings. */
    String keyFor(String url) {
        StringBuilder sb = new StringBuilder(url).append('#').append(maxWidth).append('x').append(maxHeight);
        if (tags != null) {
            for (String tag : tags) {
                sb.append('#').append(tag);
            }
        }
        return sb.toString();
    }

    /** Decode options that shrink by powers of two until the image fits the largest size. */
    BitmapFactory.Options optionsFor(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (decodeOptions != null) {
            options.inPreferredConfig = decodeOptions.inPreferredConfig;
        }
        int sample = 1;
        while ((width / sample > maxWidth || height / sample > maxHeight) && sample < 1024) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return options;
    }
}
