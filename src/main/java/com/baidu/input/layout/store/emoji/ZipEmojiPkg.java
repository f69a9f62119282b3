/*
 * Models a downloaded zip emoji package that unpacks into unpackDir and registers with the global
 * emoji manager. installPackage refreshes status and returns early when it is 3, meaning the
 * unpacked folder is present. Otherwise it sets the installing flag, calls unzipAndInstall and
 * clears the flag. cancelTask checks that flag, so an install in progress is not cancelled.
 * refreshStatus treats an archive still at path as not yet installed and deletes any leftover
 * unpacked folder.
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.LocalEmojiItem;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.TaskManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.ZipLoader;

import java.io.File;

/**
 * emoji表情压缩包
 * 
 */
public class ZipEmojiPkg extends EmojiPkgBase {
	/**
	 * 安装中
	 */
	protected boolean installing;
	public int count = 0;
	public int mark = 0;
	/**
	 * 解压目录
	 */
	public String unpackDir = null;
	/**
	 * 包id
	 */
	public String uid = null;
	/**
	 * 作者
	 */
	public String author = null;
	public String pkgKey;
	/**
	 * 下载次数
	 */
	public int downloads;
	/**
	 * 预览图大小
	 */
	public int demoSize;
	public LocalEmojiItem[] subPkgs = null;
	public LocalEmojiItem[] extraPkgs = null;
	public Object tag;
	/**
	 * Defaults to true; VersionedEmojiPkg sets it false in both its constructors.
	 */
	public boolean autoInstall = true;

	/**
	 * 
	 * @param id
	 */
	private ZipEmojiPkg(int id) {
		this.id = id;
	}

	ZipEmojiPkg() {
	}

	/**
	 * 是否安装中
	 * 
	 * @return
	 */
	protected boolean isInstalling() {
		return installing;
	}

	/**
	 * 设置安装中状态
	 * 
	 * @param status
	 */
	protected void setInstalling(boolean status) {
		installing = status;
	}

	@Override
	public void refreshStatus() {
		if (path == null || unpackDir == null) {
			return;
		}
		synchronized (this) {
			File f = new File(path);
			// An archive still at path means the folder is not a finished unpack, so the folder is
			// deleted; after a successful install the archive is gone.
			if (f.exists()) {
				PubFileUtil.deleteDir(unpackDir);
			}
		}
		File fd = new File(unpackDir);
		// Status is 3 when unpackDir is an existing folder, 1 otherwise.
		status = fd.exists() && fd.isDirectory() ? (byte) 3 : (byte) 1;
	}

	/**
	 * 获取DownloadController
	 * 
	 * @return
	 */
	public DownloadController getDownloadTask() {
		TaskManager manager = TaskManager.getInstance();
		// Looks up the download controller registered under the key built from this package's url
		// and path.
		return manager.findHandler(manager.buildTaskKey(url, path));
	}

	/**
	 * 取消任务
	 */
	@Override
	public boolean cancelTask(byte state) {
		boolean killed = false;
		// Cancelling is refused while installing or when unpackDir is null; otherwise any unpacked
		// folder is deleted before the base cancel runs.
		if (unpackDir != null && !isInstalling()) {
			File fd = new File(unpackDir);
			if (fd.exists())
				PubFileUtil.deleteDir(unpackDir);
			killed = super.cancelTask(state);
		}
		return killed;
	}

	/**
	 * 安装包
	 * 
	 * @return
	 */
	public synchronized boolean installPackage() {
		refreshStatus();
		if (status == 3) {
			return true;
		}
		setInstalling(true);
		boolean r = unzipAndInstall();
		setInstalling(false);
		// Returns true once status is 3, otherwise unzipAndInstall's result.
		if (status != 3) {
			return r;
		}
		return true;
	}

	/**
	 * 解压安装
	 */	
	protected boolean unzipAndInstall() {
		if ((path == null) || (unpackDir == null))
			return false;
		synchronized (this) {
			// A failed unzip removes the partial folder and returns false. On success the archive
			// is deleted, which stops refreshStatus from wiping the new folder.
			if (!ZipLoader.unzipPackage(path, unpackDir)) {
				PubFileUtil.deleteDir(unpackDir);
				return false;
			} else {

				new File(path).delete();
				// If the unpacked folder holds the file named by dirNames[65], its bytes are
				// installed into the input core under a lock on the core. A non-negative returned
				// id is saved as text in the dirNames[66] file, e.g. id 12 is written as the bytes
				// "12".
				String fileUrl = unpackDir + File.separatorChar + ResourceStrings.dirNames[65];
				byte file[] = PubFileUtil.open(fileUrl, false);
				if (file != null) {
					int nSenseID = 0;
					synchronized (GlobalState.inputCore) {
						nSenseID = GlobalState.inputCore.PlKeywordCellInstall(null, file, file.length);
					}
					if (nSenseID >= 0) {
						PubFileUtil.save(unpackDir + File.separatorChar + ResourceStrings.dirNames[66], String.valueOf(nSenseID).getBytes());
					}
				}
				if (GlobalState.emojiManager == null) {
					GlobalState.emojiManager = new EmojiPkgManager(GlobalState.appContext);
				}
				// The shared manager is created here if absent. Its result is not checked, so this
				// method returns true after any successful unzip.
				GlobalState.emojiManager.installEmojiPkg(GlobalState.appContext, this.uid, false, false, 2, false);
				refreshStatus();
			}
		}
		return true;
	}
}
