/*
 * Counts how often each pair of an integer id and a text string occurs, in a process-wide
 * singleton whose Hashtable and file path are handled by MapFileCache. increment builds a
 * CloudSync key and adds one to its Short count, first asking the base class to save once an hour
 * has passed. incrementById counts a number by its decimal text, so 42 is counted as "42". When
 * the base class writes the map out, writeHeader emits a fixed marker and writeEntry writes each
 * entry as id, count, text byte length, then the text bytes.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class HistoryCounter extends MapFileCache {

    private static volatile HistoryCounter instance;

    @Override
    protected void init() {
        dataMap = new Hashtable();
        abPath = GlobalState.sysFilePath + ResourceStrings.dirNames[125];
    }

    public static HistoryCounter getInstance() {
        if (instance == null) {
            synchronized (HistoryCounter.class) {
                if (instance == null) {
                    instance = new HistoryCounter();
                }
            }
        }

        return instance;
    }

    @Override
    protected void writeHeader(BufferedOutputStream out) throws IOException {
        out.write(ByteUtils.toBytes(0xFFFF));
    }

    public void increment(int WTID, String queryText) {
        CloudSync key = new CloudSync(this, WTID, queryText);
        if (dataMap == null) {
            return;
        }
        // The lock on dataMap covers the hourly save and the read-add-put together, so two
        // increments of one key that both take this lock cannot lose a count.
        synchronized (dataMap) {
            // The save runs before this call's count is added, so the new count lands in the map
            // that follows the save.
            if (isHourElapsed()) {
                checkAndSave(false, true);
            }

            Map<CloudSync, Short> data = (Hashtable<CloudSync, Short>) dataMap;
            Short value = data.get(key);

            if (value != null) {
                value = (short) (value.shortValue() + 1);
            } else {
                value = 1;
            }

            data.put(key, value);
        }
    }

    public void incrementById(int WTID, int value) {
        String queryText = Integer.valueOf(value).toString();
        increment(WTID, queryText);
    }

    @Override
    protected void writeEntry(Iterator<?> it, Map<?, ?> dataMap, BufferedOutputStream out) throws IOException {
        Object key = (CloudSync) it.next();
        if (!(key instanceof CloudSync)) {
            return;
        }
        CloudSync histKey = (CloudSync) key;
        Object value = dataMap.get(histKey);

        if (histKey.getText() == null || value == null || !(value instanceof Short)) {
            return;
        }

        short freq = (Short) value;
        out.write(ByteUtils.toBytes(histKey.getId()));
        out.write(ByteUtils.toBytes(freq));
        out.write(ByteUtils.toBytes(histKey.getText().getBytes().length));
        out.write(histKey.getText().getBytes());
    }

    @Override
    protected DataChunk buildRecord() {
        // The Hashtable copy lets later increments change dataMap without changing the record
        // built for this hour stamp.
        return new DataChunk(hourStamp, new Hashtable<>((Hashtable) dataMap));
    }

}
