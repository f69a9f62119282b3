/*
 * Process-wide singleton holding an LRU cache of loaded EmojiPageData keyed by string, plus
 * helpers that start and cancel a package's zip download. startDownload reuses a
 * DownloadController already registered for the same url and path, otherwise deletes any partial
 * file and starts a new one. cancelDownload stops the item's task, removes the downloaded and
 * unpacked files and resets the bound button.
 */
package com.baidu.input.layout.store.emoji;

import android.util.LruCache;
import android.view.View;
import android.widget.Toast;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.TaskManager;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

import java.io.File;

public class EmojiCache {
	
	/*
	 * Caches the symbol details that have been loaded
	 */
	private LruCache<String, EmojiPageData> pageCache;
	private static EmojiCache instance;
	private EmojiCache() {
		// With LruCache's default entry size of 1, at most five pages are kept; a sixth put evicts
		// the least recently used one.
		pageCache = new LruCache<String, EmojiPageData>(5);
	} 
	public void putPage(String demoUri, EmojiPageData page) {
		pageCache.put(demoUri, page);
	}
	public EmojiPageData getPage(String demoUri) {
		return pageCache.get(demoUri);
	}
	public void clearCache() {
	    pageCache.evictAll();
	}
	/**
	 * Creates the instance lazily on first call, checking again inside the lock so concurrent
	 * first calls build only one.
	 */
	public static EmojiCache getInstance() {
		if (instance == null) {
			synchronized(EmojiCache.class) {
				if (instance == null) {
					instance = new EmojiCache();
				}
			}
		}
		return instance;
	}
	public void releaseView(View view) {
		
	}
	//可复用此方法进行下载 
	public void startDownload(ZipEmojiPkg item, TaskStateListener callback) {
		// Nothing happens unless the item, its url and its path are all non-null.
		if (item != null && item.url != null && item.path != null) {
			TaskManager manager = TaskManager.getInstance();
			DownloadController controller = manager.findHandler(manager.buildTaskKey(item.url, item.path));
			// Without a callback, a default one reports to item.boundView.
			if (callback == null) {
				callback = new EmojiDownloadCallback(item.boundView, item);
			}
			// A new controller is built only when none is registered for this url and path key;
			// item.tag is set to the listener only in that case.
			if (controller == null) {
				PubFileUtil.delete(item.path);
				DownloadConfig config = new DownloadConfig(item.url, item.path);
				controller = new DownloadController(GlobalState.getAppContext(), config, (byte) 2, callback);
				controller.setPaused(false);
				controller.start();
				item.tag = callback;
			}
			// The button is set to state 2 whether the download was just started or was already
			// running.
			if (item.boundView != null && item.boundView instanceof DownloadButton) {
				((DownloadButton)item.boundView).setState(2);
			}
		}
	}
	
	public void cancelDownload(ZipEmojiPkg item) {
		if (item == null || item.getDownloadTask() == null) return;
		DownloadController controller = item.getDownloadTask();
		// Cancellation is skipped while the item is installing or when it has no unpack directory.
		if (item.unpackDir != null && !item.isInstalling()) {
			controller.cancel();
			File dir = new File(item.unpackDir);
			if (dir.exists())
				PubFileUtil.deleteDir(item.unpackDir);
			if (item.path != null)
				PubFileUtil.delete(item.path);
			
			Toast.makeText(GlobalState.getAppContext(), item.name + 
					GlobalState.getAppContext().getResources().getString(R.string.skin_download_cancelled) 
					, Toast.LENGTH_SHORT).show();
			
			// Restores the button to 1 if the item's status is 3, else 0; boundView is cast to
			// DownloadButton without a type check.
			if (item.boundView != null)
				((DownloadButton)item.boundView).setState( item.status == 3 ? 1 : 0);
		
			item.tag = null;
		}
	}
}
