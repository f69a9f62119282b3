package com.baidu.util;

/**
 * write declares no checked exceptions, so implementations here rethrow them unchecked.
 */
public interface ByteSink {

	/**
	 * Write data to a sink.
	 * 
	 * @param buf
	 *            the bytes to write.
	 * @param offset
	 *            the start of data to write.
	 * @param length
	 *            how many bytes will be written to the sink.
	 */
	void write(byte[] buf, int offset, int length);
}
