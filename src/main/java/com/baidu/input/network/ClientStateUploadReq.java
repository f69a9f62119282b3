package com.baidu.input.network;

import android.content.Context;

import com.baidu.Statistics;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Uploads the client's usage counters (Statistics) as one multipart part, "st". The listener is
 * told with code 69 once the server has answered, as for the device info upload.
 */
public final class ClientStateUploadReq extends AbsLinkHandler {

	public ClientStateUploadReq(Context context, INetListener listener) {
		super(listener);
		netCode = 69;
		isUpload = true;
		strUrl = ResourceStrings.uriFormats[13] + "sp=" + GlobalState.netAp;
	}

	@Override
	protected byte[] getOutput() {
		byte[] data = Statistics.getInstance().toByteArray();
		return data == null ? null : formPart("st", data);
	}

	/**
	 * One multipart/form-data part named and filed as name, closed by the final boundary.
	 */
	static byte[] formPart(String name, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data;name=\"" + name
					+ "\";filename=\"" + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes());
			out.write(data);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
		} catch (IOException e) {
		}
		return out.toByteArray();
	}

	@Override
	protected void analyseResults(byte[] data) {
		if (listener != null) {
			listener.toUI(netCode, null);
		}
	}
}
