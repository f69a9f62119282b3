package com.baidu;

import com.baidu.input.pub.GlobalState;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Counts of user actions. Each caller passes the byte offset of its 16-bit counter, an even
 * number below 268; the saved file holds (offset, count) pairs per hour, as BinaryRecordFile
 * writes them.
 */
public final class Statistics extends BinaryRecordFile {

    private static volatile Statistics instance;

    public static Statistics getInstance() {
        if (instance == null) {
            synchronized (Statistics.class) {
                if (instance == null) {
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    public static Statistics getCollector() {
        return getInstance();
    }

    private Statistics() {
    }

    public void record(int offset) {
        write(offset);
    }

    public void addCount(int offset) {
        write(offset);
    }

    public void addEvent(int offset) {
        write(offset);
    }

    public void onEvent(int offset) {
        write(offset);
    }

    public void recordEvent(int offset) {
        write(offset);
    }

    public void increment(int offset) {
        write(offset);
    }

    /**
     * The records saved so far, or null when there are none.
     */
    public byte[] toByteArray() {
        return readFileBytes();
    }

    @Override
    protected String getFilePath() {
        return GlobalState.sysFilePath + "statistics.dat";
    }

    @Override
    protected int getBufferSize() {
        return 268;
    }

    @Override
    protected byte getStride() {
        return 2;
    }

    @Override
    protected int mapIndex(int offset) {
        return offset;
    }

    @Override
    protected void writeHeader(BufferedOutputStream out) throws IOException {
        out.write(ByteUtils.toBytes(0xFFFF));
    }
}
