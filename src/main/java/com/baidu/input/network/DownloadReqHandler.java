/*
 * A DownloadResReq that passes its arguments straight through and returns null as its header
 * table.
 */
package com.baidu.input.network;

public class DownloadReqHandler extends DownloadResReq {

	public DownloadReqHandler(INetListener listener, byte type, String url,
			String filePath, boolean append, boolean resume) {
		super(listener, type, url, filePath, append, resume);
	}

	@Override
	protected String[][] getHeader() {
		return null;
	}
}
