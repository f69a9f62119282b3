package com.baidu.input.plugin;

/**
 * 选项数据：按偏移存取的字节区，由子类读入 filepath 并保存。
 * Flags and bytes take one byte each, shorts two and longs eight, all little-endian. Every change
 * is counted in bufferSize, which the subclass's save uses to decide when to write.
 */
public abstract class PIAbsOption {

	public byte[]	data;
	public int		bufferSize;
	public String	filepath;

	public final boolean getFlag(final int index) {
		return data[index] != 0;
	}

	public final void setFlag(final int index, final boolean on) {
		data[index] = (byte) (on ? 1 : 0);
		bufferSize++;
	}

	public final byte getData(final int index) {
		return data[index];
	}

	public final void setData(final int index, final int value) {
		data[index] = (byte) value;
		bufferSize++;
	}

	public final short getShort(final int index) {
		return (short) ((data[index] & 0xFF) | (data[index + 1] << 8));
	}

	public final void setShort(final int index, final int value) {
		data[index] = (byte) value;
		data[index + 1] = (byte) (value >> 8);
		bufferSize += 2;
	}

	public final void toBytes(final short index, final long value) {
		for (int i = 0; i < 8; i++) {
			data[index + i] = (byte) (value >> (i * 8));
		}
		bufferSize += 8;
	}

	public final long toLong(final short index) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (data[index + i] & 0xFF);
		}
		return value;
	}

	/** 计数加一 */
	public final void addByte(final int index) {
		data[index]++;
		bufferSize++;
	}

	public final void addShort(final int index) {
		setShort(index, getShort(index) + 1);
	}

	/**
	 * @param skipCheck
	 *            为真时立即写入，否则只在改动足够多时写入
	 */
	public abstract void save(boolean skipCheck);
}
