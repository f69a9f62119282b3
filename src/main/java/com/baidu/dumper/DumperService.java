package com.baidu.dumper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Uploads the crash dump named in the start intent ("file" and "url" extras, with "signal" and
 * "time" for the report) and stops itself when the upload has finished.
 */
public class DumperService extends Service {

	/** Told when a dump's upload has finished. */
	public static DumpCallback callback;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String file = intent == null ? null : intent.getStringExtra("file");
		if (file == null || !CrashLogUploader.upload(file, intent.getStringExtra("url"),
				new FinishDumpHandler(this, callback, getApplicationContext(), file,
						intent.getIntExtra("signal", 0), intent.getLongExtra("time", 0)))) {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
