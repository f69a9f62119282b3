package com.baidu.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adapts an OutputStream to ByteSink. It neither flushes nor closes the stream.
 */
final class OutputStreamSink implements ByteSink {
	private OutputStream out;

	/**
	 * Create a new {@code OutputStreamSink} wrapping the given
	 * {@code OutputStream}.
	 *
	 * @param out
	 *            the {@code OutputStream} to delegate to.
	 */
	OutputStreamSink(OutputStream out) {
		if (out == null) {
			// Fails at construction instead of on the first write.
			throw new NullPointerException("Out must not be null");
		}
		this.out = out;
	}

	@Override
	public void write(byte[] buf, int offset, int length) {
		try {
			out.write(buf, offset, length);
		} catch (IOException e) {
			// The IOException is rethrown unchecked because write declares none.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
