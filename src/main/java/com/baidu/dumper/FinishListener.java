/*
 * Signals that an UploadTask has processed all its paths, whether or not they uploaded.
 */
package com.baidu.dumper;

interface FinishListener {
	public void onFinished();
}
