package com.baidu.input.emojis;

import android.graphics.Bitmap;

import com.baidu.input.pub.GlobalState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 使用 HashMap 和 List 实现 LRU 缓存
 * */
public class BitmapLruCache {

	private static BitmapLruCache instance = null;
	private final int maxSize; // 队列最大容量
	private HashMap<String, Bitmap> cache; // 使用 HashMap 保存 Bitmap 对象
	private List<String> mList; // 使用 List 保存 Bitmap 的 key 值，保存最近访问的和最新加入的 Bitmap

	/**
	 * 单例模式，提供全局唯一的 Bitmap 缓存实例
	 * 
	 * @return BitmapLruCache 缓存实例
	 * */
	public static final BitmapLruCache getInstance() {
		if (instance == null) {
			synchronized (BitmapLruCache.class) {
				if (instance == null) {
					// Capacity is 75 keys, so the size mirrored in statusBytes always fits in a
					// byte.
					instance = new BitmapLruCache(75);
				}
			}
		}
		return instance;
	}

	/**
	 * 清除全局 Bitmap 缓存
	 * */
	public static final void clearCache() {
		// Uses the same class lock as creation, so clearing cannot interleave with making the
		// instance.
		synchronized (BitmapLruCache.class) {
			if (instance != null) {
				instance.clear();
			}
		}
	}

	private BitmapLruCache(int maxSize) {
		this.maxSize = maxSize;
		cache = new HashMap<String, Bitmap>();
		mList = new ArrayList<String>();
	}

	/**
	 * 往 Bitmap 缓存中加入一个 Bitmap
	 * 
	 * @param key
	 *            bitmap 对应的 key
	 * @param bitmap
	 *            需要缓存的 bitmap
	 * */
	public synchronized void put(String key, Bitmap bitmap) {
		if (cache != null && mList != null) {
			touch(key, bitmap);
		}
	}

	/**
	 * 根据 key 获取对应的 Bitmap 缓存，如果缓存中不存在，返回 null
	 * 
	 * @param key
	 *            标识 Bitmap 的唯一标示
	 * @return 如果没有找到 key 对应的 Bitmap，返回一个 null，反之，返回 key 对应的 Bitmap
	 * */
	public synchronized Bitmap get(String key) {
		Bitmap bitmap = null;
		if (cache != null && mList != null && cache.containsKey(key)) {
			bitmap = cache.get(key);
			touch(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * 清除整个缓存
	 * */
	public synchronized void clear() {
		if (cache != null) {
			cache.clear();
		}
		if (mList != null) {
			mList.clear();
		}
		// Keeps the global status byte equal to the number of cached keys.
		GlobalState.debugTrace[20] = 0;
	}

	/**
	 * The front of mList is the most recent key. Touching a key moves it to the front. A new key
	 * when full evicts the last key and recycles its bitmap, so holders of that bitmap must stop
	 * drawing it. Putting an existing key keeps the old bitmap.
	 */
	private void touch(String key, Bitmap bitmap) {
		if (cache != null && mList != null) {
			if (mList.contains(key)) {
				mList.remove(key);
			} else if (mList.size() >= maxSize) {
				String oldKey = mList.remove(mList.size() - 1);
				Bitmap oldBitmap = cache.remove(oldKey);
				if (oldBitmap != null) {
					oldBitmap.recycle();
				}
			}
			mList.add(0, key);
			if(!cache.containsKey(key)) {
				cache.put(key, bitmap);
			}
			GlobalState.debugTrace[20] = (byte) mList.size();
		}
	}

}
