/*
 * Holds the details of one dump until its upload ends, then passes them to the DumpCallback and
 * calls stopSelf on the DumperService. A null callback is skipped, and stopSelf runs either way,
 * after the callback returns.
 */
package com.baidu.dumper;

import android.content.Context;
import android.util.Log;

class FinishDumpHandler implements FinishListener {
	final DumperService service;
	final DumpCallback callback;
	final Context context;
	final String fileName;
	final int signal;
	final long time;

	FinishDumpHandler(DumperService service, DumpCallback callback, Context context, String fileName, int signal, long time) {
		this.service = service; 
		this.callback = callback;
		this.context = context;
		this.fileName = fileName;
		this.signal = signal;
		this.time = time;
	}
	
	@Override
	public void onFinished() {
		if(callback != null) callback.onDumpFinished(context, fileName, signal, time);
		Log.d("DUMPER", "!!!!!!!!!!!!!!!! all process finished width signal=" + signal + ", time=" + time);
		service.stopSelf();
	}
	
}
