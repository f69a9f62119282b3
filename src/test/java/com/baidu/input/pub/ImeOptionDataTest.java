package com.baidu.input.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImeOptionDataTest {

    /** Flags and shorts set on the options survive a forced save and a fresh load. */
    @Test
    public void optionsSurviveSaveAndReload() {
        ImeOptionData options = new ImeOptionData(false);
        options.setFlag(1813, true);
        options.setShort(2504, 7200);
        options.save(true);

        ImeOptionData loaded = new ImeOptionData(false);
        assertTrue(loaded.getFlag(1813));
        assertEquals(7200, loaded.getShort(2504));
        assertFalse(loaded.needsReset);
    }

    /** An unforced save waits for more than 128 counted changes; a file of another size is replaced by defaults. */
    @Test
    public void unforcedSaveWaitsForEnoughChangesAndAShortFileGetsDefaults() {
        ImeOptionData options = new ImeOptionData(false);
        options.save(true);
        File file = new File(options.filepath);
        file.delete();
        for (int i = 0; i < 128; i++) {
            options.addByte(2000);
        }
        options.save(false);
        assertFalse(file.exists());
        options.addByte(2000);
        options.save(false);
        assertEquals(2900, file.length());

        PubFileUtil.save(options.filepath, new byte[10]);
        ImeOptionData fresh = new ImeOptionData(false);
        assertTrue(fresh.needsReset);
        assertEquals(0x11, fresh.getData(129));
    }

    /** Usage counters take 0..32000 only, and a count is consumed only while it is positive. */
    @Test
    public void countersKeepTheirRangeAndConsumeOnlyPositiveCounts() {
        ImeOptionData options = new ImeOptionData(true);
        options.allocCache();
        options.writeShort((short) 10, 32000);
        options.addCount((short) 10);
        assertEquals(32000, options.readShort((short) 10));
        options.writeShort((short) 10, -1);
        assertEquals(32000, options.readShort((short) 10));

        options.data = new byte[2900];
        options.setData(1835, 1);
        assertTrue(options.consumeCount(1835));
        assertFalse(options.consumeCount(1835));
        options.setData(1835, -1);
        assertFalse(options.consumeCount(1835));
        assertNull(options.filepath);
    }

    /** Usage counts go to the file with an unforced save once more than 128 bytes of them changed. */
    @Test
    public void usageCountsReachTheFileWithAnUnforcedSave() {
        ImeOptionData options = new ImeOptionData(false);
        options.allocCache();
        options.save(true);
        for (int i = 0; i < 65; i++) {
            options.addCount((short) 10);
        }
        options.save(false);
        assertEquals(65, PubFileUtil.readCfgEntry((byte) 2)[10]);
    }
}
