package com.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryCounterTest {

    /** A count handed in is saved to the counter's file as id, count, text length and text. */
    @Test
    public void recordsACountIntoItsFileAndReadsItBack() throws Exception {
        HistoryCounter counter = HistoryCounter.getInstance();
        // the folder of an earlier test that made the counter may be gone
        new File(counter.abPath).getParentFile().mkdirs();
        PeriodicFileLogger.saveAll(true);
        PeriodicFileLogger.flushAll();
        counter.incrementById(50030, 7);
        counter.incrementById(50030, 7);
        PeriodicFileLogger.saveAll(true);

        byte[] file = counter.readFile();
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        entry.write(ByteUtils.toBytes(50030));
        entry.write(ByteUtils.toBytes((short) 2));
        entry.write(ByteUtils.toBytes(1));
        entry.write('7');
        byte[] expected = entry.toByteArray();
        assertArrayEquals(ByteUtils.toBytes(0xFFFF), Arrays.copyOf(file, 4));
        assertArrayEquals(expected, Arrays.copyOfRange(file, file.length - expected.length, file.length));
    }

    /** A search counter is saved as the port its offset maps to and its count; zero counts are left out. */
    @Test
    public void searchCountsAreSavedUnderTheirPorts() throws Exception {
        DataFileCache counter = DataFileCache.getInstance();
        new File(counter.abPath).getParentFile().mkdirs();
        PeriodicFileLogger.saveAll(true);
        PeriodicFileLogger.flushAll();
        counter.write(22);
        counter.write(22);
        PeriodicFileLogger.saveAll(true);

        byte[] file = counter.readFileBytes();
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        entry.write(ByteUtils.toBytes(40015));
        entry.write(ByteUtils.toBytes(2));
        byte[] expected = entry.toByteArray();
        assertEquals(8 + expected.length, file.length);
        assertArrayEquals(expected, Arrays.copyOfRange(file, 8, file.length));
    }
}
