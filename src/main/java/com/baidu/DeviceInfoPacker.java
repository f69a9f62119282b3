/*
 * Builds a binary packet that describes the device. collect writes tagged records into
 * payloadBuffer. buildDeviceInfo fills a separate headerBuffer with tagged string fields, and that
 * buffer becomes one record. buildPacket puts a "bdmi" marker, the data length and the version in
 * front of all records and then passes the result to ArrayUtil.seal. Calls must run in order:
 * collect or writeRecord any number of times, then buildPacket once, because buildPacket leaves
 * payloadBuffer null. Subclasses can override getUptime and collectExtra, which here yield 0 and
 * no extra record.
 */
package com.baidu;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class DeviceInfoPacker {
	protected final int maxTotalSize;
	protected final int maxBodySize;
	protected final int maxPartSize;
	protected final int maxHeaderSize;
	private final String magic;
	private final int VERSION;
	private ByteArrayOutputStream payloadBuffer;
	private ByteArrayOutputStream headerBuffer;
	/**
	 * Written as field 11; a null value becomes an empty string on the first buildDeviceInfo call
	 * and keeps that value afterwards.
	 */
	private String extraInfo;

	public DeviceInfoPacker() {
		this.maxTotalSize = 153600;
		this.maxBodySize = 204800;
		this.maxPartSize = 51200;
		this.maxHeaderSize = 10240;
		this.magic = "bdmi";
		this.VERSION = 1;
		this.payloadBuffer = new ByteArrayOutputStream();
	}

	/**
	 * Does nothing for a null context. The device record (tag 32768) is written before the extra
	 * record (tag 32769), and each is skipped when its builder returns null.
	 */
	public final void collect(Context applicationContext, String captchaToken) {
		byte[] deviceInfo;
		byte[] extra;
		if (applicationContext != null) {
			deviceInfo = buildDeviceInfo(applicationContext, captchaToken);
			if (deviceInfo != null)
				writeRecord(32768, deviceInfo);

			extra = collectExtra(applicationContext);
			if (extra != null)
				writeRecord(32769, extra);
		}
	}

	/**
	 * The frame before sealing holds the four bytes of "bdmi", then the record-data length and
	 * VERSION as 4-byte little-endian ints, then the records. For example, 50 bytes of records
	 * give a 62-byte frame. Any exception yields null.
	 */
	public final byte[] buildPacket() {
		try {
			byte[] data = payloadBuffer.toByteArray();
			payloadBuffer.close();
			payloadBuffer = null;

			payloadBuffer = new ByteArrayOutputStream();
			payloadBuffer.write("bdmi".getBytes("UTF-8"));
			payloadBuffer.write(encodeInt(data.length));
			payloadBuffer.write(encodeInt(VERSION));
			payloadBuffer.write(data);
			
			data = payloadBuffer.toByteArray();
			payloadBuffer.close();
			payloadBuffer = null;
			return com.baidu.util.ArrayUtil.seal(data);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Each record is a 2-byte tag, a 4-byte payload length and the payload; tag 32768 encodes as
	 * {0x00, 0x80}. A null payload writes nothing, and a write failure is swallowed.
	 */
	public final void writeRecord(int tag, byte[] payload) {
		try {
			if (payload != null) {
				payloadBuffer.write(encodeShort(tag));
				payloadBuffer.write(encodeInt(payload.length));
				payloadBuffer.write(payload);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each field goes through writeString. Tags 0, 1 and 8 are written only when their value is
	 * present. Tag 9 falls back to an empty string, and tag 10 is "1" or "0" depending on whether
	 * /system/bin/su exists.
	 */
	protected byte[] buildDeviceInfo(Context context, String captchaToken) {
		headerBuffer = new ByteArrayOutputStream();
		if ((captchaToken != null) && (!captchaToken.equals("")))
			writeString((short) 0, captchaToken);

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");

		String subscriberId = telephonyManager.getSubscriberId();
		if ((subscriberId != null) && (subscriberId.length() > 0))
			writeString((short) 1, subscriberId);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		writeString((short) 3, String.valueOf(width));
		writeString((short) 4, String.valueOf(height));
		writeString((short) 5, Build.MODEL);
		writeString((short) 6, "Android|" + Build.VERSION.RELEASE);
		writeString((short) 7, String.valueOf(getUptime()));

		String net = com.baidu.util.ArrayUtil.getNetName(context);
		if (net != null) {
			writeString((short) 8, net);
		}

		String lineNumber = telephonyManager.getLine1Number();

		if (lineNumber != null)
			writeString((short) 9, lineNumber);
		else {
			writeString((short) 9, "");
		}

		File suFile = new File("/system/bin/su");

		if (suFile.exists())
			writeString((short) 10, "1");
		else {
			writeString((short) 10, "0");
		}

		if (extraInfo == null) {
			extraInfo = "";
		}

		writeString((short) 11, extraInfo);

		writeString((short) 15, Build.BRAND);

		writeString((short) 16, Build.MANUFACTURER);

		// headerBuffer is set back to null so that each call starts with a fresh buffer.
		byte[] result = headerBuffer.toByteArray();
		try {
			headerBuffer.close();
		} catch (IOException e) {
		}

		headerBuffer = null;
		return result;
	}

	protected byte[] collectExtra(Context applicationContext) {
		return null;
	}

	protected long getUptime() {
		return 0;
	}

	private final void writeString(short tag, String value) {
		try {
			headerBuffer.write(encodeTag(tag));
			byte[] bytes = value.getBytes("UTF-8");
			headerBuffer.write(encodeInt(bytes.length));
			headerBuffer.write(bytes);
		} catch (Exception e) {
		}
	}

	/**
	 * Little-endian: 300 becomes {0x2C, 0x01, 0x00, 0x00}.
	 */
	protected byte[] encodeInt(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8),
				(byte) (value >> 16), (byte) (value >> 24) };
	}

	protected byte[] encodeTag(short tag) {
		return new byte[] { (byte) tag, (byte) (tag >> 8) };
	}

	protected byte[] encodeShort(int value) {
		return new byte[] { (byte) (value & 0xFF),
				(byte) ((0xFF00 & value) >> 8) };
	}

	protected static final int encodeFlags(int flags) {
		byte encoded = 0;
		if ((flags & 0x1) != 0)
			encoded = (byte) (encoded | 0x1);
		if ((flags & 0x80) != 0)
			encoded = (byte) (encoded | 0x2);
		return encoded;
	}
}
