package com.baidu;

import static org.junit.Assert.assertArrayEquals;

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
        entry.write(ByteUtils2.toBytes(50030));
        entry.write(ByteUtils2.toBytes((short) 2));
        entry.write(ByteUtils2.toBytes(1));
        entry.write('7');
        byte[] expected = entry.toByteArray();
        assertArrayEquals(ByteUtils2.toBytes(0xFFFF), Arrays.copyOf(file, 4));
        assertArrayEquals(expected, Arrays.copyOfRange(file, file.length - expected.length, file.length));
    }
}
