/*
 * Receives a WeakReference to a StoreImageView, decodes that view's icon file from storage and
 * shows it. It also caches the bitmap in StoreImageLoader.iconCache as a SoftReference under the
 * view's cache id. The weak reference lets a view that has been collected be skipped. After each
 * attempt it calls PluginManager's and BoutiqueDetail's no-media checks, and any failure is
 * silently dropped.
 */
package com.baidu.input.layout.store.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.baidu.input.boutique.BoutiqueDetail;
import com.baidu.input.plugin.PluginManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

class ImageLoadHandler extends Handler {
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null && msg.obj instanceof WeakReference<?>) {
			WeakReference<StoreImageView> iconView = (WeakReference<StoreImageView>) msg.obj;
			try {
				if (iconView != null && iconView.get() != null) {
					String sdIconPath = iconView.get().getIconFilePath();
					Bitmap bitmap = BitmapFactory.decodeFile(sdIconPath);
					// A null decode, such as a missing file, leaves the view and the cache
					// untouched.
					if (bitmap != null) {
						iconView.get().setImageBitmap(bitmap);
						StoreImageLoader.iconCache.put(iconView.get()
													 .getCacheId(),
													 new SoftReference<Bitmap>(bitmap));
					}
					if (PluginManager.getInstance() != null)
						PluginManager.getInstance().ensureNoMediaFile();
					BoutiqueDetail.ensureNoMediaDir();
				}
			} catch (Throwable e) {
			}
		}
	}
}
