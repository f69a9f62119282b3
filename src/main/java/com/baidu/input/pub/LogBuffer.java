/*
 * Collects key codes and committed words as bytes in one in-memory stream; each method locks the
 * instance, so records from different threads never interleave.
 */
package com.baidu.input.pub;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 输入日志缓冲：按键码（两字节，低位在前）与上屏词（区域一字节、UTF-8 长度一字节、文字）依次记下，
 * 上传后清空。
 */
public final class LogBuffer {

	private final ByteArrayOutputStream	buffer	= new ByteArrayOutputStream();

	public final synchronized void append(int keyCode) {
		buffer.write(keyCode);
		buffer.write(keyCode >> 8);
	}

	public final synchronized void record(String word, int region) {
		if (word == null || word.length() == 0) {
			return;
		}
		try {
			byte[] bytes = word.getBytes(PIAbsGlobal.ENC_UTF8);
			// The length field is one byte, so text over 255 UTF-8 bytes is cut at 255, possibly
			// inside a character.
			int len = Math.min(bytes.length, 255);
			buffer.write(region);
			buffer.write(len);
			buffer.write(bytes, 0, len);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/** Null while nothing is logged. */
	public final synchronized byte[] getData() {
		return buffer.size() == 0 ? null : buffer.toByteArray();
	}

	public final synchronized void reset() {
		buffer.reset();
	}
}
