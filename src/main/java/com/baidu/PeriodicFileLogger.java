/*
 * Base for loggers that append timestamped records to the file at abPath, writing nothing more
 * once that file reaches 256 KB. Each instance adds itself to a static list when constructed, and
 * saveAll walks that list calling checkAndSave. checkAndSave gets a record from the subclass and
 * writes it on the calling thread or on a new one. Each record is the subclass header, then an
 * hour key, then the subclass body. startTime and lastSaveTime are shared by all instances.
 */
package com.baidu;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public abstract class PeriodicFileLogger {
    protected static ArrayList<PeriodicFileLogger> instances = new ArrayList<>();
    protected static long lastSaveTime = 0;
    protected static long startTime = 0;
    protected String abPath;
    protected long hourStamp = 0;

    protected abstract DataChunk buildRecord();

    protected abstract boolean isCacheReady();

    protected abstract boolean needsFlush();

    protected abstract void writeBody(BufferedOutputStream bufferedOutputStream, DataChunk dataChunk) throws IOException;

    protected abstract void writeHeader(BufferedOutputStream bufferedOutputStream) throws IOException;

    protected abstract void init();

    protected abstract void rotateFile();

    protected PeriodicFileLogger() {
        // init is called from the base constructor, so a subclass override runs before that
        // subclass's own field initializers; the first instance created sets startTime.
        init();
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        instances.add(this);
    }

    protected final void setHourStamp(boolean extended) {
        if (extended) {
            this.hourStamp = truncateToHour(System.currentTimeMillis());
        } else {
            // Zero makes the next isHourElapsed call take the current hour as its new start.
            this.hourStamp = 0;
        }
    }

    protected final void checkAndSave(boolean changeMonth, boolean extended) {
        File pathHandle = new File(this.abPath);
        // nothing more is written once the file has reached 256 KB
        if (pathHandle == null || !pathHandle.exists() || pathHandle.length() < 262144) {
            if (!isCacheReady()) {
                DataChunk record = buildRecord();
                if (record != null) {
                    // With changeMonth the record is written on the calling thread; otherwise a
                    // new thread writes it through CallbackRunnable.
                    if (!changeMonth) {
                        new Thread(new CallbackRunnable(this, (DataChunk) record)).start();
                    } else {
                        appendRecord((DataChunk) record);
                    }
                }
            }
            // Rotation and the hour reset happen whether or not a record was built, but
            // lastSaveTime moves only on this under-cap path.
            rotateFile();
            setHourStamp(extended);
            lastSaveTime = System.currentTimeMillis();
        } else {
            rotateFile();
            setHourStamp(extended);
        }
    }

    /**
     * Synchronized so a background write and a direct write on the same logger cannot interleave;
     * the file is opened in append mode.
     */
    public synchronized void appendRecord(DataChunk record) {
        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(this.abPath, true));
            writeHourKey(stream, record);
            writeBody(stream, record);
            stream.flush();
        } catch (Exception e) {
            // write failures are ignored
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static long getStartHour() {
        // Returns seconds; for example, a startTime of 7,250,000 ms truncates to 7,200,000 and
        // gives 7200.
        return truncateToHour(startTime) / 1000;
    }

    public static long getLastSaveHour() {
        // Before any save, lastSaveTime is raised to startTime, so this returns the start hour.
        if (lastSaveTime < startTime) {
            lastSaveTime = startTime;
        }
        return truncateToHour(lastSaveTime) / 1000;
    }

    protected final boolean isHourElapsed() {
        // The first call only sets the stamp and returns false; later calls return true once more
        // than 3,600,000 ms have passed.
        if (this.hourStamp == 0) {
            this.hourStamp = truncateToHour(System.currentTimeMillis());
        } else if (System.currentTimeMillis() - this.hourStamp > 3600000) {
            return true;
        }
        return false;
    }

    protected static final long truncateToHour(long timestamp) {
        // For example, 5,000,000 ms minus its remainder of 1,400,000 gives 3,600,000.
        return timestamp - (timestamp % 3600000);
    }

    protected final void writeHourKey(BufferedOutputStream stream, DataChunk record) throws IOException {
        writeHeader(stream);
        // The record time, formatted as yyyyMMddHH, is parsed as one int and encoded after the
        // header.
        stream.write(ByteUtils.encodeInt(Integer.parseInt(new SimpleDateFormat("yyyyMMddHH", Locale.CHINA).format(new Date(record.getTime())))));
    }

    /**
     * Passes extended as false, so every logger's hour stamp is reset to zero.
     */
    public static final void saveAll(boolean changeMonth) {
        if (instances != null) {
            Iterator<PeriodicFileLogger> it = instances.iterator();
            while (it.hasNext()) {
                ((PeriodicFileLogger) it.next()).checkAndSave(changeMonth, false);
            }
        }
    }

    /**
     * Only calls needsFlush on each logger; the boolean it returns is not used here.
     */
    public static final void flushAll() {
        if (instances != null) {
            Iterator<PeriodicFileLogger> it = instances.iterator();
            while (it.hasNext()) {
                ((PeriodicFileLogger) it.next()).needsFlush();
            }
        }
    }
}
