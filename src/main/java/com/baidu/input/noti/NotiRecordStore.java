/*
 * Keeps records per message name that persist across runs in four "name,value" text files. The
 * maps hold the highest version seen, how many times that version was recorded, the latest start
 * time in seconds, and a separate nsTimes map. getInstance builds one shared instance and loads
 * every file on first use. release writes all maps back and drops the instance, so the next
 * getInstance reloads from disk. recordItem changes memory only, while putVersion and putSoftTime
 * save all four files at once.
 */
package com.baidu.input.noti;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class NotiRecordStore
{
    /**
     * volatile lets the double-checked locking in getInstance and release see a fully loaded
     * instance.
     */
    private static volatile NotiRecordStore instance;
    private Map<String, Integer> versions;
    private Map<String, Integer> counts;
    private Map<String, Long>    times;
    private Map<String, Long>    nsTimes;
    
    /**
     * loadAll runs before the instance is published, so no thread sees half-filled maps. If
     * loading throws, instance stays null and the next call retries. Loading calls
     * NotificationCache.getInstance, which must therefore be usable first.
     */
    static NotiRecordStore getInstance() throws IOException {
        if (NotiRecordStore.instance == null) {
            synchronized (NotiRecordStore.class) {
                if (NotiRecordStore.instance == null) {
                    final NotiRecordStore store = new NotiRecordStore();
                    store.loadAll();
                    NotiRecordStore.instance = store;
                }
            }
        }
        return NotiRecordStore.instance;
    }
    
    /**
     * If save throws, the exception leaves before instance is cleared, so the loaded store stays
     * in use.
     */
    static void release() throws IOException {
        if (NotiRecordStore.instance != null) {
            synchronized (NotiRecordStore.class) {
                if (NotiRecordStore.instance != null) {
                    NotiRecordStore.instance.save();
                    NotiRecordStore.instance = null;
                }
            }
        }
    }
    
    private NotiRecordStore() {
        this.versions = new HashMap<String, Integer>();
        this.counts = new HashMap<String, Integer>();
        this.times = new HashMap<String, Long>();
        this.nsTimes = new HashMap<String, Long>();
    }
    
    /**
     * Unknown names give 0, as in getCount and getTime.
     */
    public int getVersion(final String name) {
        int version;
        if (this.versions.containsKey(name)) {
            version = this.versions.get(name);
        }
        else {
            version = 0;
        }
        return version;
    }
    
    public int getCount(final String name) {
        int count;
        if (this.counts.containsKey(name)) {
            count = this.counts.get(name);
        }
        else {
            count = 0;
        }
        return count;
    }
    
    /**
     * The value is in seconds, as stored by recordItem and putSoftTime.
     */
    public long getTime(final String name) {
        long time;
        if (this.times.containsKey(name)) {
            time = this.times.get(name);
        }
        else {
            time = 0L;
        }
        return time;
    }
    
    /**
     * Uses the message name as the key in all three maps. Nothing is written to disk until
     * release, putVersion or putSoftTime runs.
     */
    public void recordItem(final NotiMessage notiMessage) {
        long storedTimeMillis;
        if (this.times.containsKey(notiMessage.name)) {
            // Times are stored in seconds, so they are scaled back to milliseconds to compare with
            // startTime. A stored 5 becomes 5000: a startTime of 6500 then stores 6, and 4000
            // changes nothing.
            storedTimeMillis = this.times.get(notiMessage.name) * 1000L;
        }
        else {
            storedTimeMillis = 0L;
        }
        if (notiMessage.startTime > storedTimeMillis) {
            // Integer division truncates, so 6999 ms is stored as 6.
            this.times.put(notiMessage.name, notiMessage.startTime / 1000L);
        }
        int storedVersion;
        if (this.versions.containsKey(notiMessage.name)) {
            storedVersion = this.versions.get(notiMessage.name);
        }
        else {
            storedVersion = 0;
        }
        // The stored version only ever rises. A lower incoming version leaves it alone.
        if (notiMessage.version > storedVersion) {
            this.versions.put(notiMessage.name, notiMessage.version);
        }
        int count;
        if (this.counts.containsKey(notiMessage.name)) {
            count = this.counts.get(notiMessage.name);
        }
        else {
            count = 0;
        }
        // storedVersion is the version before this call. If the stored version is 3 with count 2, version 3
        // gives 3, version 4 resets to 1, and version 2 leaves 2.
        if (notiMessage.version == storedVersion) {
            ++count;
        }
        else if (notiMessage.version > storedVersion) {
            count = 1;
        }
        this.counts.put(notiMessage.name, count);
    }
    
    public Map<String, Long> getNsTimes() {
        // Returns a copy so callers cannot change the stored map.
        return new HashMap<String, Long>(this.nsTimes);
    }
    
    /**
     * Incoming names replace existing ones and a null map is ignored. The change is kept in memory
     * until the next save.
     */
    public void addNsTimes(final Map<String, Long> map) {
        if (map != null) {
            this.nsTimes.putAll(map);
        }
    }
    
    /**
     * Saves all four files, not only versions. On IOException the map has already changed.
     */
    public void putVersion(final String name, final Integer version) throws IOException {
        this.versions.put(name, version);
        this.save();
    }
    
    /**
     * The "soft" entry shares the times map with message names and is stored in seconds.
     */
    public void putSoftTime(final long timeMillis) throws IOException {
        this.times.put("soft", timeMillis / 1000L);
        this.save();
    }
    
    private void loadAll() throws IOException {
        this.loadVersions();
        this.loadCounts();
        this.loadTimes();
        this.loadNsTimes();
    }
    
    private void save() throws IOException {
        // Always writes under sysFilePath, even when a loader read the old cacheDir copy, so the
        // next load finds the new file.
        saveMap(GlobalState.sysFilePath + ResourceStrings.dirNames[98] + "msgVer.txt", this.versions);
        saveMap(GlobalState.sysFilePath + ResourceStrings.dirNames[98] + "msgRecord.txt", this.counts);
        saveMap(GlobalState.sysFilePath + ResourceStrings.dirNames[98] + "msgTime.txt", this.times);
        // The ns file sits directly under sysFilePath, without the subfolder used by the other
        // three.
        saveMap(GlobalState.sysFilePath + "ns", this.nsTimes);
    }
    
    /**
     * Reads msgVer.txt. The text before the first comma is the name and the rest is parsed as an
     * int. A bad number gives 0, lines without a comma are skipped, and a repeated name keeps its
     * last line.
     */
    private void loadVersions() throws IOException {
        final String oldPath = NotificationCache.getInstance().cacheDir + "msgVer.txt";
        String path = GlobalState.sysFilePath + ResourceStrings.dirNames[98] + "msgVer.txt";
        // When the move fails, the old file is read in place. The next save then writes the new
        // path.
        if (!this.moveIfAbsent(oldPath, path)) {
            path = oldPath;
        }
        final File file = new File(path);
        if (file.exists() && file.canRead()) {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf(',') >= 0) {
                    final String name = line.substring(0, line.indexOf(','));
                    int value;
                    try {
                        value = Integer.parseInt(line.substring(line.indexOf(',') + 1));
                    }
                    catch (NumberFormatException ex) {
                        value = 0;
                    }
                    this.versions.put(name, value);
                }
            }
            bufferedReader.close();
        }
    }
    
    /**
     * Reads msgRecord.txt into counts, after the same move attempt and with the same line rules as
     * loadVersions.
     */
    private void loadCounts() throws IOException {
        final String oldPath = NotificationCache.getInstance().cacheDir + "msgRecord.txt";
        String path = GlobalState.sysFilePath + ResourceStrings.dirNames[98] + "msgRecord.txt";
        if (!this.moveIfAbsent(oldPath, path)) {
            path = oldPath;
        }
        final File file = new File(path);
        if (file.exists() && file.canRead()) {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf(',') >= 0) {
                    final String name = line.substring(0, line.indexOf(','));
                    int value;
                    try {
                        value = Integer.parseInt(line.substring(line.indexOf(',') + 1));
                    }
                    catch (NumberFormatException ex) {
                        value = 0;
                    }
                    this.counts.put(name, value);
                }
            }
            bufferedReader.close();
        }
    }
    
    /**
     * Reads msgTime.txt into times as longs, after the same move attempt and with the same line
     * rules as loadVersions.
     */
    private void loadTimes() throws IOException {
        final String oldPath = NotificationCache.getInstance().cacheDir + "msgTime.txt";
        String path = GlobalState.sysFilePath + ResourceStrings.dirNames[98] + "msgTime.txt";
        if (!this.moveIfAbsent(oldPath, path)) {
            path = oldPath;
        }
        final File file = new File(path);
        if (file.exists() && file.canRead()) {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf(',') >= 0) {
                    final String name = line.substring(0, line.indexOf(','));
                    long value;
                    try {
                        value = Long.parseLong(line.substring(line.indexOf(',') + 1));
                    }
                    catch (NumberFormatException ex) {
                        value = 0L;
                    }
                    this.times.put(name, value);
                }
            }
            bufferedReader.close();
        }
    }
    
    /**
     * Reads the ns file into nsTimes with the same line rules. This file has no old location to
     * move from.
     */
    private void loadNsTimes() throws IOException {
        final File file = new File(GlobalState.sysFilePath + "ns");
        if (file.exists() && file.canRead()) {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf(',') >= 0) {
                    final String name = line.substring(0, line.indexOf(','));
                    long value;
                    try {
                        value = Long.parseLong(line.substring(line.indexOf(',') + 1));
                    }
                    catch (NumberFormatException ex) {
                        value = 0L;
                    }
                    this.nsTimes.put(name, value);
                }
            }
            bufferedReader.close();
        }
    }
    
    /**
     * Writes map to path, one "key,value" line per entry; a null map writes nothing. FileWriter
     * truncates the file, so after a save it holds exactly the current map.
     */
    private static void saveMap(final String path, final Map<String, ?> map) throws IOException {
        if (map != null) {
            final File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            try {
                for (final Map.Entry<String, ?> entry : map.entrySet()) {
                    // Loaders split at the first comma, so a key that contains ',' would come back
                    // with a shortened name and an unparsable value.
                    bufferedWriter.write(entry.getKey() + String.valueOf(',') + entry.getValue());
                    bufferedWriter.newLine();
                }
            }
            finally {
                bufferedWriter.close();
            }
        }
    }
    
    // Moves the old file to the new path unless a file is already there; true when the new path is to be used.
    private final boolean moveIfAbsent(final String oldPath, final String newPath) {
        // Null paths give false. When the new file already exists, the old one is deleted unread.
        // A failed rename gives false and leaves the old file for the caller to read.
        if (oldPath != null && newPath != null) {
            final File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                return true;
            }
            final File newFile = new File(newPath);
            if (newFile.exists() || oldFile.renameTo(newFile)) {
                oldFile.delete();
                return true;
            }
        }
        return false;
    }
}
