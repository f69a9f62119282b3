package com.baidu;

import com.baidu.input.pub.GlobalState;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a trace of an input session (when flag 1813 is on): what the service and the voice input
 * hand it, in order, appended to a file on save. Each record is a kind byte, the time in seconds
 * (4 bytes, little-endian) and the kind's fields.
 */
public class InputTraceWriter {

    private static final byte START = 0;
    private static final byte EVENT = 1;
    private static final byte CONTEXT = 2;
    private static final byte TEXT = 3;
    private static final byte ACTION = 4;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Opens a session record.
     */
    public synchronized void start() {
        begin(START);
    }

    /**
     * The class and variation of an editor's input type in one byte.
     */
    public int getInputCode(int inputType) {
        return inputType & 0xff;
    }

    public int getInputTypeCode(int inputType) {
        return getInputCode(inputType);
    }

    public synchronized void recordEvent(int type, int value, int code) {
        begin(EVENT);
        writeInt(type);
        writeInt(value);
        writeInt(code);
    }

    public synchronized void requestContext(int type, int mode, int flags) {
        begin(CONTEXT);
        writeInt(type);
        writeInt(mode);
        writeInt(flags);
    }

    public synchronized void sendText(String text, boolean composing) {
        byte[] bytes;
        try {
            bytes = (text == null ? "" : text).getBytes("UTF-8");
        } catch (IOException e) {
            return;
        }
        begin(TEXT);
        buffer.write(composing ? 1 : 0);
        writeInt(bytes.length);
        buffer.write(bytes, 0, bytes.length);
    }

    public synchronized void schedule(byte action) {
        begin(ACTION);
        buffer.write(action);
    }

    /**
     * Appends the records to the trace file and drops them; without secure only once 4 KB have
     * gathered.
     */
    public synchronized void save(boolean secure) {
        if (buffer.size() == 0 || (!secure && buffer.size() < 4096)) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(GlobalState.sysFilePath + "input_trace.dat", true);
            buffer.writeTo(out);
            buffer.reset();
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void begin(byte kind) {
        buffer.write(kind);
        writeInt((int) (System.currentTimeMillis() / 1000));
    }

    private void writeInt(int value) {
        buffer.write(value);
        buffer.write(value >> 8);
        buffer.write(value >> 16);
        buffer.write(value >> 24);
    }
}
