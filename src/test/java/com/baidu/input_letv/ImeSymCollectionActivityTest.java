/*
 * Drives the symbol collection page as the router opens it, with type 75, and checks what it
 * stores in the "collection" emoji package. A key of the form text----index opens an existing
 * entry for editing, and a null key adds a new one. Each helper call builds its own caller and
 * page, and counts are taken from the package as reloaded.
 */
package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.pub.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeSymCollectionActivityTest {

    @Test
    public void anEnteredSymbolIsAddedThenEdited() {
        Context context = RuntimeEnvironment.getApplication();
        int before = count();
        // A valid save finishes the page.
        assertTrue(enterAndSave(null, "(^_^)").isFinishing());
        enterAndSave(null, "o_O");
        ExtendedEmojiPackage pkg = EmojiPkgCache.loadPackage(context, "collection", false);
        // Two saves add two entries, and the newest is listed first: after "(^_^)" then "o_O",
        // "o_O" is at 0 and "(^_^)" at 1.
        assertEquals(before + 2, pkg.items.size());
        assertEquals("o_O", pkg.items.get(0).text);

        // The manage page opens an entry as its text and index joined by the separator.
        enterAndSave("(^_^)----1", "(T_T)");
        pkg = EmojiPkgCache.loadPackage(context, "collection", false);
        assertEquals(before + 2, pkg.items.size());
        assertEquals("(T_T)", pkg.items.get(1).text);
    }

    @Test
    public void blankOrOverlongTextIsNotSaved() {
        int before = count();
        Activity page = enterAndSave(null, "   ");
        // Text of only spaces is refused and the page stays open.
        assertFalse(page.isFinishing());
        StringBuilder longText = new StringBuilder();
        // 51 characters are also refused.
        for (int i = 0; i < 51; i++) {
            longText.append('a');
        }
        page = enterAndSave(null, longText.toString());
        assertFalse(page.isFinishing());
        // Neither refused text changed the stored count.
        assertEquals(before, count());
    }

    /** An entry whose text holds the separator and its own index opens with its whole text. */
    @Test
    public void anEntryHoldingTheSeparatorOpensWhole() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.launchByType(caller, (byte) 75, "a----1b----1");
        Activity page = Robolectric.buildActivity(ImeSymCollectionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Only the last separator and index are stripped, so "a----1b----1" shows "a----1b".
        assertEquals("a----1b", ((EditText) page.findViewById(R.id.sym_collection)).getText().toString());
    }

    private static int count() {
        ExtendedEmojiPackage pkg = EmojiPkgCache.loadPackage(RuntimeEnvironment.getApplication(), "collection", false);
        // A missing package or item list counts as zero entries.
        return pkg == null || pkg.items == null ? 0 : pkg.items.size();
    }

    private static Activity enterAndSave(String key, String text) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null key opens the page for a new entry.
        IntentRouter.launchByType(caller, (byte) 75, key);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ImeSymCollectionActivity.class, intent).setup().get();
        EditText field = page.findViewById(R.id.sym_collection);
        if (key != null) {
            // An opened entry's field starts with the text before the first separator, for example
            // "(^_^)" for "(^_^)----1".
            assertEquals(key.substring(0, key.indexOf("----")), field.getText().toString());
        }
        field.setText(text);
        page.findViewById(R.id.ok).performClick();
        return page;
    }
}
