/*
 * Receives the context, dump file name, signal and time once a dump upload has finished.
 */
package com.baidu.dumper;

import android.content.Context;

public interface DumpCallback {
	public void onDumpFinished(Context context, String fileName, int sig, long time);
}
