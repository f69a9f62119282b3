/*
 * Runs on the thread started by CrashLogUploader.upload. For each path it reads the whole file,
 * then encrypts, compresses and posts it, and deletes the file only when the post succeeds. An
 * exception on a path is logged and the loop goes on, and the listener is called after the loop,
 * so finishing does not mean success.
 */
package com.baidu.dumper;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;

class UploadTask implements Runnable {
	String[] paths = null;
	FinishListener callback = null;
	UploadTask(String path, FinishListener callback) {
		this.paths = new String[]{path};
		this.callback = callback;
	}
	
	@Override
	public void run() {
		InputStream in = null;
		for(String path : paths) {
			Log.d("DUMPER", "start " + path);
			if(CrashLogUploader.isUploadable(path)) {
				try {
					in = new FileInputStream(path);
					// The buffer is sized from available(), and reading repeats while available()
					// still reports bytes.
					int availSize = in.available(), n = 0, pos = 0;
					byte[] buffer = new byte[availSize];
					Log.d("DUMPER", "file size = " + availSize);
					do {
						n = in.read(buffer, pos, availSize);
						pos += n;
						availSize = in.available();
					} while(availSize > 0);
					
					buffer = CrashLogUploader.rsaEncrypt(buffer);
					if(buffer != null) {
						buffer = CrashLogUploader.gzipCompress(buffer);
						if(buffer != null) {
							// The name sent is the part of the path after the last slash, so
							// /data/dump/a.bdmp becomes a.bdmp; with no slash, lastIndexOf gives
							// -1 and the whole path is used.
							if(CrashLogUploader.postToServer(buffer, path.substring(path.lastIndexOf('/') + 1, path.length()) + "")) {
								CrashLogUploader.deleteFile(path);
								Log.d("DUMPER", "done");
							}
						}
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("DUMPER", "upload failed");
					if(in != null) {
						try {
							in.close();
							in = null;
						} catch (Exception ex) {
							
						}
					}
				}
			} else CrashLogUploader.deleteFile(path);
			Log.d("DUMPER", "end " + path);
		}
		if(callback != null) callback.onFinished();
	}
}
