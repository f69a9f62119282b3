package com.baidu.input.layout.widget.asyncimgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Two-level cache of decoded images: a memory cache sized in bytes, and files in the cache's
 * folder, the oldest deleted once the folder passes its budget. Keys are urls or paths.
 */
public class ImageCacheDirs {
    private final ImageCacheParams params;
    private final LruCache<String, Bitmap> memory;

    public ImageCacheDirs(ImageCacheParams params) {
        this.params = params;
        memory = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The folder uniqueName under the app's external cache when there is one, else under its
     * internal cache; it is created when missing.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File fileFor(String key) {
        return new File(params.diskCacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public Bitmap getFromMemory(String key) {
        return memory.get(key);
    }

    /** The file cached for key, or null. */
    public Bitmap getFromDisk(String key, BitmapFactory.Options options) {
        File file = fileFor(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath(), options) : null;
    }

    public void putInMemory(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
    }

    /** Writes bitmap for key, then trims the folder to its budget. */
    public void putOnDisk(String key, Bitmap bitmap) {
        if (params.diskCacheDir == null) {
            return;
        }
        params.diskCacheDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(fileFor(key));
            try {
                bitmap.compress(params.compressFormat, params.compressQuality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = params.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > params.diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public void clearMemory() {
        memory.evictAll();
    }
}
