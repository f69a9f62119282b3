package com.baidu.input.pub;

import static org.junit.Assert.assertArrayEquals;

import com.baidu.input_letv.ImeHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class UsageStatsTest {

    /**
     * With the typing and daily statistics switched on, the counts the input method hands over on
     * its start (group 21, type 17, the session sample) are saved into both stores' files.
     */
    @Test
    public void theInputMethodsCountsAreSavedIntoTheStoresTheFlagsSwitchOn() throws Exception {
        GlobalState.cloudStats = null;
        GlobalState.dailyStats = null;
        GlobalState.settings.setFlag(1812, true);
        GlobalState.settings.setFlag(1822, true);
        ImeHost host = ImeHost.start();
        host.ime.save2Core(true, false);
        GlobalState.settings.setFlag(1812, false);
        GlobalState.settings.setFlag(1822, false);

        byte[] typing = PubFileUtil.open(GlobalState.sysFilePath + "typing_stats.dat", false);
        byte[] daily = PubFileUtil.open(GlobalState.sysFilePath + "daily_stats.dat", false);
        assertArrayEquals(new byte[] { 21, 17 }, Arrays.copyOf(typing, 2));
        assertArrayEquals(new byte[] { 21, 17 }, Arrays.copyOf(daily, 2));
    }
}
