/*
 * Extends the zip package flow for packages installed by moving the downloaded file into unpackDir
 * under the uid name. The installed version is recorded in a "ver_<n>" marker file in that folder.
 * refreshStatus sets status 3 when the uid file is present, raising it to 4 when the version field
 * exceeds the marker's number, and sets 1 otherwise. installPackage reinstalls for any status but
 * 3, and unzipAndInstall keeps the existing folder when status is 4 and passes that case on to the
 * emoji manager. Both constructors turn autoInstall off.
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 
 * emoji表情版本包
 * 
 */
public class VersionedEmojiPkg extends ZipEmojiPkg {
	/**
	 * 版本
	 */
	public int version;
	/**
	 * 版本名
	 */
	public String verName;

	/**
	 * VersionedEmojiPkg
	 * @param id
	 */
	private VersionedEmojiPkg(int id) {
		this.id = id;
		autoInstall = false;
	}

	/**
	 * VersionedEmojiPkg
	 */
	VersionedEmojiPkg() {
		autoInstall = false;
	}

	@Override
	public synchronized boolean installPackage() {
		refreshStatus();
		if (status == 3) {
			return true;
		}
		setInstalling(true);
		boolean r = unzipAndInstall();
		setInstalling(false);
		// After a successful install the marker equals version, so refreshStatus gives 3 and this
		// returns true; otherwise it returns the install result.
		if (status != 3) {
			return r;
		}
		return true;
	}

	@Override
	protected boolean unzipAndInstall() {
		// Nothing is extracted here: the file at path is moved into unpackDir as it is.
		if ((this.path == null) || (this.unpackDir == null))
			return false;
		boolean result = false;
		synchronized (this) {
			File fdir = new File(this.unpackDir);
			// Outside the status-4 case, any existing folder, or a plain file at that path, is
			// removed before installing.
			if ((status != 4) && (fdir.exists())) {
				if (fdir.isDirectory()) {
					PubFileUtil.deleteDir(this.unpackDir);
				} else {
					fdir.delete();
				}
			}
			File file = new File(path);
			if ((file.exists()) && (file.isFile())) {
				fdir.mkdirs();
				// Paths are joined by plain concatenation, so unpackDir must end with a separator
				// for the uid file to land inside the folder. An old uid file is deleted first so
				// the rename can succeed.
				File f = new File(this.unpackDir + this.uid);
				if (f.exists()) {
					f.delete();
				}
				file.renameTo(new File(this.unpackDir + this.uid));

				if (GlobalState.emojiManager == null) {
					GlobalState.emojiManager = new EmojiPkgManager(GlobalState.appContext);
				}
				// The last argument is true only for the status-4 case.
				boolean res = status == 4 ? true : false;
				result = GlobalState.emojiManager.installEmojiPkg(GlobalState.appContext, this.uid, false, false,
						1, res);
				// A failed install removes the whole folder; a successful one writes the version
				// marker before status is refreshed.
				if (!result) {
					PubFileUtil.deleteDir(this.unpackDir);
				} else {
					renameVersionFile();
				}
				refreshStatus();
			} else {
				PubFileUtil.deleteDir(this.unpackDir);
			}
		}
		return result;
	}

	@Override
	public void refreshStatus() {
		File f;
		if ((this.path == null) || (this.unpackDir == null)) {
			return;
		}
		synchronized (this) {
			f = new File(this.path);
			// When the downloaded file is still at path and status is not 4, the unpacked folder
			// is treated as stale and deleted.
			if ((f.exists()) && (status != 4))
				PubFileUtil.deleteDir(this.unpackDir);
		}
		f = new File(this.unpackDir + this.uid);
		status = ((f.exists()) && (f.isFile()) ? (byte) 3 : (byte) 1);
		if (status == 3) {
			int installedVer = readInstalledVersion();
			// E.g. a marker "ver_2" with version 3 gives status 4; a missing marker reads as 0, so
			// any positive version on an installed file gives 4.
			if (this.version > installedVer) {
				status = 4;
			}
		}
	}

	public void renameVersionFile() {
		// Renames the first found "ver_" file to ver_<version>, or creates an empty one when none
		// exists; nothing happens if unpackDir is missing.
		File f = new File(this.unpackDir + "ver_" + this.version);
		File fdir = new File(this.unpackDir);
		if (fdir.exists()) {
			File[] matchedFiles = fdir.listFiles(new VersionFileLocator(this));

			if ((matchedFiles != null) && (matchedFiles.length != 0)) {
				matchedFiles[0].renameTo(f);
			} else
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public int readInstalledVersion() {
		int ver = 0;
		File fd = new File(this.unpackDir);
		if (fd.exists()) {
			File[] matchedFiles = fd.listFiles(new VersionFileReader(this));

			if ((matchedFiles != null) && (matchedFiles.length != 0) && (matchedFiles[0].exists())
					&& (matchedFiles[0].isFile())) {
				String fName = matchedFiles[0].getName();
				try {
					// Only the first listed marker is read: "ver_12" gives 12, and a name that
					// does not parse leaves 0.
					ver = Integer.parseInt(fName.replace("ver_", "").trim());
				} catch (Exception e) {
				}
			}
		}
		return ver;
	}
}
