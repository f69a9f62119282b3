package com.baidu.input.network;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Uploads the saved crash logs (the files under the app's crash folder) joined in one multipart
 * part, "crash", and deletes them once the server has answered. The listener is told with code 69.
 */
public final class CrashLogUploadReq extends AbsLinkHandler {

	private final File[] logs;

	public CrashLogUploadReq(Context context, INetListener listener) {
		super(listener);
		netCode = 69;
		isUpload = true;
		strUrl = ResourceStrings.uriFormats[17] + "type=crash&sp=" + GlobalState.netAp;
		logs = new File(context.getFilesDir(), "crash").listFiles();
	}

	@Override
	protected byte[] getOutput() {
		if (logs == null || logs.length == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (File log : logs) {
			byte[] data = PubFileUtil.open(log.getPath(), false);
			if (data != null) {
				out.write(data, 0, data.length);
				out.write('\n');
			}
		}
		return ClientStateUploadReq.formPart("crash", out.toByteArray());
	}

	@Override
	protected void analyseResults(byte[] data) {
		if (logs != null) {
			for (File log : logs) {
				log.delete();
			}
		}
		if (listener != null) {
			listener.toUI(netCode, null);
		}
	}
}
