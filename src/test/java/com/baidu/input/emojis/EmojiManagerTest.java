/*
 * Checks that EmojiManager's recent row, row 0 of the loaded history, keeps each committed emoji
 * once with the latest first, and that it persists. Two ids from the first category are added in
 * the order first, second, first, and then -1; a fresh load must show first then second, and must
 * equal the in-memory row. FreshProcess.start runs before the test.
 */
package com.baidu.input.emojis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.input.ime.front.FreshProcess;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {

    @Before
    public void startFresh() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void aCommittedEmojiLeadsTheRecentListOnceAndIsKeptAcrossLoads() {
        EmojiManager manager = EmojiManager.getInstance();
        ArrayList<ArrayList<Integer>> history = manager.loadHistory();
        // Row 0 is the recent list; the rows after it are the categories.
        assertFalse(history.get(1).isEmpty());
        int first = history.get(1).get(0);
        int second = history.get(1).get(1);

        manager.addToHistory(history, first);
        manager.addToHistory(history, second);
        manager.addToHistory(history, first);
        // -1 is added last, yet the assertions show it does not take the front of the recent row.
        manager.addToHistory(history, -1);
        ArrayList<Integer> recent = manager.loadHistory().get(0);
        assertEquals(first, (int) recent.get(0));
        assertEquals(second, (int) recent.get(1));
        assertEquals(history.get(0), recent);
    }
}
