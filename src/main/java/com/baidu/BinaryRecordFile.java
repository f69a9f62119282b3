/*
 * Counts events in a buffer of per-offset counters and writes the non-zero counters to a file
 * whose path a subclass supplies, using the periodic-logger hooks it overrides. write() is the
 * entry point: under a lock on the buffer it calls checkAndSave once isHourElapsed reports true,
 * then increments the counter. buildRecord copies the buffer into a DataChunk stamped with
 * hourStamp, and writeBody walks that copy in steps of getStride(). After a save, rotateFile
 * clears the counts.
 */
package com.baidu;

import com.baidu.input.pub.PubFileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

public abstract class BinaryRecordFile extends PeriodicFileLogger {

    protected ByteCounter buffer;

    protected abstract String getFilePath();

    protected abstract int getBufferSize();

    protected abstract byte getStride();

    protected abstract int mapIndex(int offset);

    @Override
    protected void init() {
        // init must run before write(), because buffer stays null until then; isCacheReady treats
        // a null buffer as ready.
        buffer = new ByteCounter(getBufferSize());
        abPath = getFilePath();
    }

    @Override
    protected boolean needsFlush() {
        // A previous save time, if there is one, becomes the new start time; the result reports
        // whether deleting the file at abPath succeeded.
        if (lastSaveTime > 0) {
            startTime = lastSaveTime;
        }
        File f = new File(abPath);
        return f.delete();
    }

    @Override
    protected void rotateFile() {
        buffer.clearCounts();
    }

    public void write(int offset) {
        synchronized (buffer) {
            if (isHourElapsed()) {
                checkAndSave(false, true);
            }
            buffer.increment(offset);
        }
    }

    // Writes every non-zero counter as a pair of (mapped index, count)
    @Override
    protected void writeBody(BufferedOutputStream bos, DataChunk rec) throws IOException {
        if (rec != null) {
            Object obj = rec.getData();
            if (obj != null && (obj instanceof byte[])) {
                byte[] data = ((byte[]) obj);
                // A counter is read at each stride step, so with a stride of 2 the pairs at bytes
                // 0–1, 2–3 and so on are read. mapIndex turns the byte position into the index
                // that is written, and a result of -1 skips that slot.
                for (int i = 0; i < data.length; i = i + getStride()) {
                    int x = ByteUtils.readShortLE(data, i);
                    if (x != 0) {
                        int offset = mapIndex(i);
                        if (-1 == offset) {
                            continue;
                        }
                        bos.write(ByteUtils.intToBytes(offset));
                        bos.write(ByteUtils.intToBytes(x));
                    }
                }
            }
        }
    }

    public byte[] readFileBytes() {
        return PubFileUtil.open(abPath, false);
    }

    @Override
    protected DataChunk buildRecord() {
        DataChunk rec = null;
        int len = buffer.length();
        byte[] val = new byte[len];
        // Copying keeps the record unchanged by increments made to the live buffer after this
        // point.
        System.arraycopy(buffer.getData(), 0, val, 0, len);
        rec = new DataChunk(hourStamp, val);
        return rec;
    }

    @Override
    protected boolean isCacheReady() {
        return (buffer == null || (!buffer.isDirty()));
    }
}
