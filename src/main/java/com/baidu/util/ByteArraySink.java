/*
 * Collects written bytes in memory and returns them as one array through toByteArray, which
 * flushes, copies and then closes the buffer.
 */
package com.baidu.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class ByteArraySink implements ByteSink {

	private ByteArrayOutputStream buffer;

	/**
	 * Create a new {@code ByteArraySink}.
	 * 
	 */
	ByteArraySink() {
		buffer = new ByteArrayOutputStream();
	}

	@Override
	public void write(byte[] buf, int offset, int length) {
		buffer.write(buf, offset, length);
	}

	public byte[] toByteArray() {
		byte[] result = null;
		try {
			buffer.flush();
			result = buffer.toByteArray();
		} catch (IOException e) {			
			throw sneakyThrow(e);
		} finally {
			// Closing a ByteArrayOutputStream has no effect, so the buffer stays writable after
			// toByteArray.
			IoUtils.closeQuietly(buffer);
		}
		return result;
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
