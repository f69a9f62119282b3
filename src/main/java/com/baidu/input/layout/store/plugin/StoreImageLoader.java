package com.baidu.input.layout.store.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads store icons from their files, fetching a missing file from its url first; decoded icons
 * are kept in a shared cache of soft references, and ImageLoadHandler shows them on the main
 * thread.
 */
class StoreImageLoader {
    static final HashMap<String, SoftReference<Bitmap>> iconCache = new HashMap<String, SoftReference<Bitmap>>();

    private final boolean download;
    private final Handler handler = new ImageLoadHandler();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** With download false, only icon files already on the storage are shown. */
    StoreImageLoader(boolean download) {
        this.download = download;
    }

    /**
     * Shows the icon of packageName from iconPath on view, and defaultIcon, when given, until then;
     * a missing file is fetched from url when this loader downloads and url is given.
     */
    void loadIcon(final String url, StoreImageView view, Bitmap defaultIcon, final String iconPath,
            String packageName) {
        if (iconPath == null) {
            return;
        }
        String cacheId = packageName + "|" + iconPath;
        view.setIconSource(iconPath, cacheId);
        SoftReference<Bitmap> cached = iconCache.get(cacheId);
        if (cached != null && cached.get() != null) {
            view.setImageBitmap(cached.get());
            return;
        }
        if (defaultIcon != null) {
            view.setImageBitmap(defaultIcon);
        }
        final WeakReference<StoreImageView> ref = new WeakReference<StoreImageView>(view);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(iconPath);
                if (!file.exists() && download && url != null) {
                    fetch(url, file);
                }
                if (file.exists()) {
                    handler.sendMessage(Message.obtain(handler, 0, ref));
                }
            }
        });
    }

    private static void fetch(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            part.renameTo(file);
        } catch (Exception e) {
            // The icon stays missing and the view keeps its default image.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
