package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton table of usage counts keyed by a 64-bit id, saved to one file.
 */
public class UsageCache extends MapFileCache implements CacheListener {
    private static UsageCache instance;

    public static UsageCache getInstance() {
        if (instance == null) {
            synchronized (UsageCache.class) {
                if (instance == null) {
                    instance = new UsageCache();
                }
            } // end sync
        } // end if
        return instance;
    }

    private UsageCache() {
    }

    @Override
    protected void init() {
        dataMap = new Hashtable();
        abPath = GlobalState.sysFilePath
                + ResourceStrings.dirNames[108];
    }

    /**
     * Record layout: bytes 0-3 hold bits 24-31, 8-15, 16-23 and 0-7 of the id's high word, in that
     * order. Bytes 4-5 hold the low 16 bits of the id, only when there is no label. Bytes 6-7 hold
     * count*2, low byte first. With a label, bit 0 of byte 6 is set, then a 2-byte length follows,
     * then the label.
     */
    @Override
    protected void writeEntry(Iterator<?> ite, Map<?, ?> usageMap, BufferedOutputStream bos)
            throws IOException {
        long id = (Long) ite.next();
        ItemHolder usage = ((ItemHolder) usageMap.get(id));
        // Example: label "abc" gives len 13, so strLen 3 goes in bytes 8-9 and the label in bytes
        // 10-12.
        int len = 8;
        if (usage.label != null && !usage.label.equals("")) {
            len += usage.label.getBytes("UTF-8").length + 2;
        }
        byte[] buffer = new byte[len];
        int highNum = (int) (id >> 32);
        buffer[0] = (byte) (highNum >> 24);
        buffer[1] = (byte) (highNum >> 8);
        buffer[2] = (byte) (highNum >> 16);
        buffer[3] = (byte) (highNum);

        // The shift frees bit 0 for the label flag. The short cast keeps only the low 15 bits of
        // count; for example, count 5 is written as 0x0A, 0x00.
        short count = (short) (usage.count << 1);
        buffer[6] = (byte) (count);
        buffer[7] = (byte) (count >> 8);

        if (len == 8) {
            int intLow = (int) id;
            buffer[4] = (byte) (intLow);
            buffer[5] = (byte) (intLow >> 8);
        } else {
            buffer[6] |= 0x01;
            int strLen = len - 10;

            buffer[8] = (byte) (strLen);
            buffer[9] = (byte) (strLen >> 8);

            byte[] labelBuffer = usage.label.getBytes("UTF-8");
            System.arraycopy(labelBuffer, 0, buffer, 10, strLen);
        }
        bos.write(buffer);
    }

    /**
     * Records a usage, either directly in the table or, for category 256
     * with a label, deferred through ResponseCache until the label has been
     * resolved.
     * 
     * @param category type of the usage
     * @param index index of the element
     * @param packed value whose low byte is packed into the key
     * @param entryID main ID; 0 means the label's hash is used instead
     * @param label label of the usage
     * @return <code>true</code> if the usage was recorded or queued, or
     *         <code>false</code> if statistics are off, the category is 255
     *         or no key could be formed.
     */
    public boolean recordUsage(int category, int index, int packed, int entryID, String label) {
        // GlobalState.settings is dereferenced here, so it must be set before any call.
        if (!GlobalState.settings.getFlag(1941)
                || (category == 255)) {
            return false;
        }
        // Deferred: the usage is stored only when onUpdated later re-records it. dataMap is not
        // touched now.
        if ((category == 256) && (label != null)) {
            OwnedSlot slot = new OwnedSlot(this);
            slot.slotCount = entryID;
            slot.slotIndex = index;
            slot.slotOffset = packed;
            slot.setTimestamp(System.currentTimeMillis());
            CacheEntry entry = new CacheEntry();
            entry.value = slot;
            // The singleton is the listener, so the callback reaches this same table.
            entry.listener = instance;
            ResponseCache.getInstance().put(label, entry);
            return true;
        }
        synchronized (dataMap) {
            // The hourly save runs before the new count is added.
            if (isHourElapsed()) {
                checkAndSave(false, true);
            }
            // Example: category 4, index 0x12 and packed 0x34 give key 0x04001234. The shift by 32
            // below drops any sign extension from this int expression.
            long key = ((category & 0xFF) << 24) | ((index & 0xFFFF) << 8) | (packed & 0xFF);
            long id;
            if (entryID == 0) {
                if (label == null || label.length() == 0) {
                    return false;
                }
                // With no entryID, the label's hash fills the low 32 bits. A null or empty label
                // is not recorded.
                id = (key << 32) | (label.hashCode() & 0xFFFFFFFFL);
            } else {
                // Only the low 16 bits of entryID are kept; for example, 0x12345 becomes 0x2345.
                id = (key << 32) | (entryID & 0xFF) | (entryID & 0x0000FF00);
            }
            ItemHolder uh;
            if (dataMap.containsKey(id)) {
                uh = (ItemHolder) dataMap.get(id);
            } else {
                uh = new ItemHolder(this);
            }
            uh.count++;
            // The label is kept only on hash-keyed entries; writeEntry then writes the label in
            // place of bytes 4-5.
            if (entryID == 0) {
                uh.label = label;
            }
            ((Map) dataMap).put(id, uh);
        }
        return true;
    }

    @Override
    protected void writeHeader(BufferedOutputStream bos) throws IOException {
        // A single header byte precedes all entries.
        bos.write(255);
    }

    @Override
    protected DataChunk buildRecord() {
        // A copy of the table, so saving does not iterate the live map.
        return new DataChunk(hourStamp, new Hashtable(dataMap));
    }

    /**
     * Re-records a deferred usage under category 4. Category 4 is not 256, so it goes straight
     * into the table and is not deferred again.
     */
    @Override
    public void onUpdated(String cacheKey) {
        ResponseCache cache = ResponseCache.getInstance();
        Timestamped entry = cache.get(cacheKey);
        if (entry == null || (!(entry instanceof OwnedSlot)))
            return;
        OwnedSlot slot = (OwnedSlot) entry;
        recordUsage(4, slot.slotIndex, slot.slotOffset,
                slot.slotCount, cacheKey);
        cache.remove(cacheKey);
    }
} // end class UsageCache
