package com.baidu;

import com.baidu.input.pub.GlobalState;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The cloud typing statistics store that flag 1812 turns on: the usage records GlobalState is
 * handed, appended to a file in the files folder on save and sent nowhere. A record is the group,
 * the type, then a 4-byte little-endian value, or for a text its UTF-8 length and bytes.
 */
public class TypingStats {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public synchronized void record(byte group, byte type, int value) {
        buffer.write(group);
        buffer.write(type);
        writeInt(value);
    }

    public synchronized void record(byte group, byte type, String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        record(group, type, bytes.length);
        buffer.write(bytes, 0, bytes.length);
    }

    /**
     * Appends the records gathered since the last save to the store's file and drops them.
     */
    public synchronized void save(boolean secure) {
        if (buffer.size() == 0) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(GlobalState.sysFilePath + getFileName(), true)) {
            buffer.writeTo(out);
            buffer.reset();
        } catch (IOException e) {
            // the records are kept for the next save
        }
    }

    protected String getFileName() {
        return "typing_stats.dat";
    }

    private void writeInt(int value) {
        buffer.write(value);
        buffer.write(value >> 8);
        buffer.write(value >> 16);
        buffer.write(value >> 24);
    }
}
