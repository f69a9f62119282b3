package com.baidu.input.layout.widget.asyncimgload;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Settings of one image cache: its folder, the format and byte budget on disk, and its share of
 * the heap in memory.
 */
public class ImageCacheParams {
    public final File diskCacheDir;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public int compressQuality = 90;
    public int diskCacheSize = 5 * 1024 * 1024;
    public int memCacheSize = 2 * 1024 * 1024;

    public ImageCacheParams(Context context, String uniqueName) {
        diskCacheDir = ImageCacheDirs.getDiskCacheDir(context, uniqueName);
    }

    /** The memory cache gets percent (0.01 to 0.8) of the largest heap the process may use. */
    public void setMemCacheSizePercent(Context context, float percent) {
        if (percent < 0.01f || percent > 0.8f) {
            throw new IllegalArgumentException("percent must be between 0.01 and 0.8");
        }
        memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
    }
}
