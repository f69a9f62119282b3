/*
 * Loads symbol packs from assets through EmojiPkgCache by names from ResourceStrings.dirNames, and
 * requires each listed pack to load with items. Index 121 names the pack that addRecent writes to:
 * it starts empty, and after pack 114's first, second and first item are added it holds those two
 * once each, first before second. The second test ties getCount for byte 3 to the size of pack 67,
 * and expects zero for byte 9 and null for a missing pack or unparseable JSON.
 */
package com.baidu.input.emojis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.input.ime.front.FreshProcess;
import com.baidu.input.pub.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiPkgCacheTest {

    @Before
    public void startFresh() throws Exception {
        FreshProcess.start();
    }

    /**
     * Collects item texts, so the recent pack can be compared by content rather than by object
     * identity.
     */
    private static List<String> texts(ExtendedEmojiPackage pkg) {
        List<String> texts = new ArrayList<String>();
        for (EmojiItem item : pkg.items) {
            texts.add(item.text);
        }
        return texts;
    }

    @Test
    public void theSymbolPacksLoadFromAssetsAndAChosenSymbolBecomesRecent() {
        Context context = RuntimeEnvironment.getApplication();
        // The packs that the symbol panel opens, by their names in the directory list.
        int[] packs = {57, 58, 59, 67, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 126};
        for (int n : packs) {
            // The pack name doubles as the assertion message, so a failure names the pack that did
            // not load.
            ExtendedEmojiPackage pkg = EmojiPkgCache.loadPackage(context, ResourceStrings.dirNames[n], true);
            assertNotNull(ResourceStrings.dirNames[n], pkg);
            assertFalse(ResourceStrings.dirNames[n], pkg.items.isEmpty());
        }
        // Loaded with the flag false, and only required to be non-null.
        assertNotNull(EmojiPkgCache.loadPackage(context, "syms/hot_sym", false));
        assertEquals(0, EmojiPkgCache.loadPackage(context, ResourceStrings.dirNames[121], true).items.size());

        ExtendedEmojiPackage smile = EmojiPkgCache.loadPackage(context, ResourceStrings.dirNames[114], true);
        EmojiPkgCache.addRecent(context, smile.items.get(0));
        EmojiPkgCache.addRecent(context, smile.items.get(1));
        // Adding the first item again must not duplicate it; the expected list keeps it ahead of
        // the second.
        EmojiPkgCache.addRecent(context, smile.items.get(0));
        ExtendedEmojiPackage recent = EmojiPkgCache.loadPackage(context, ResourceStrings.dirNames[121], true);
        List<String> expected = new ArrayList<String>();
        expected.add(smile.items.get(0).text);
        expected.add(smile.items.get(1).text);
        assertEquals(expected, texts(recent));
    }

    @Test
    public void theCountOfATypeComesFromItsPackAndAMissingPackGivesNone() {
        EmojiPkgCache cache = EmojiPkgCache.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(EmojiPkgCache.loadPackage(RuntimeEnvironment.getApplication(),
                ResourceStrings.dirNames[67], true).items.size(), cache.getCount((byte) 3));
        // A type with no pack gives a count of zero rather than an exception.
        assertEquals(0, cache.getCount((byte) 9));
        assertNull(EmojiPkgCache.loadPackage(RuntimeEnvironment.getApplication(), "syms/none", true));
        assertNull(EmojiPkgCache.parseJson("{not json"));
    }
}
