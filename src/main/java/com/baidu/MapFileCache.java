/*
 * Writes map-shaped data chunks to a log file and keeps the pending data in dataMap. writeBody
 * writes a key header, then hands each key to the subclass's writeEntry. needsFlush deletes the
 * file while holding a lock on dataMap, and rotateFile clears the map. isCacheReady is true when
 * the map is absent or empty.
 */
package com.baidu;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Map-based implementation of file data logger
 */
public abstract class MapFileCache extends PeriodicFileLogger {
    protected Map<?, ?> dataMap;

    @Override
    protected void writeBody(BufferedOutputStream out, DataChunk chunk)
            throws IOException {
        if (chunk == null)
            return;
        Object data = chunk.getData();
        if (data == null || !(data instanceof Map))
            return;
        Map<?, ?> mp = (Map<?, ?>) data;
        if (mp == null || mp.size() < 1)
            return;
        
        // The header is written only for a non-empty map.
        writeHourKey(out, chunk);
        Iterator<?> itr = mp.keySet().iterator();
        while (itr.hasNext()) {
            // writeEntry must advance itr by calling next, or this loop never ends.
            writeEntry(itr, mp, out);
        }
    }
    
    protected abstract void writeEntry(Iterator<?> itr, Map<?, ?> mp, BufferedOutputStream out)
            throws IOException;

    public final byte[] readFile() {
        return com.baidu.input.pub.PubFileUtil.open(abPath, false);
    }

    @Override
    protected final boolean needsFlush() {
        boolean ret = false;
        // dataMap must be non-null here, because it is the lock object.
        synchronized (dataMap) {
            if (lastSaveTime > 0)
                startTime = lastSaveTime;
            File f = new File(abPath);
            // Returns false when the file did not exist or could not be deleted.
            ret = f.delete();
        }
        return ret;
    }
    
    @Override
    protected final void rotateFile() {
        dataMap.clear();
    }

    @Override
    protected boolean isCacheReady() {
        return dataMap == null || dataMap.isEmpty();
    }

}
