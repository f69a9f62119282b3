/*
 * Checks under Robolectric that the list editor shows the intent's labels one per line, saves
 * edited text as the word list for the intent's langtype, and keeps no list once a blank text is
 * saved. Each call to edit builds a fresh activity, so what a later call shows comes only from
 * what an earlier call stored through Editor.
 */
package com.baidu.input_letv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.input.ime.editor.Editor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImeListEditorActivityTest {

    @Test
    public void theEditedWordsReplaceTheLabelsUntilCleared() {
        // The same intent is reused for every opening, so all four edits read and write the list
        // stored under langtype 3.
        Intent intent = new Intent().putExtra("langtype", 3).putExtra("label", new String[] {"a", "b"});
        EditText words = edit(intent, null);
        // With nothing saved yet, the field joins the intent's labels with newlines.
        assertEquals("a\nb", words.getText().toString());
        edit(intent, "x\ny");
        // The saved text is split at newlines and stored under the langtype as a byte, so "x\ny"
        // comes back as two words.
        assertArrayEquals(new String[] {"x", "y"}, Editor.loadWords((byte) 3));
        assertEquals("x\ny", edit(intent, null).getText().toString());
        // Cleared: the layout's own labels come back.
        edit(intent, " ");
        assertNull(Editor.loadWords((byte) 3));
    }

    /** Opens the editor and, when text is given, saves it. */
    private static EditText edit(Intent intent, String text) {
        ImeListEditorActivity page = Robolectric.buildActivity(ImeListEditorActivity.class, intent).setup().get();
        // The layout is reached by position: the content's first child holds the text field at
        // index 0 and, at index 1, a group whose first child is the save button, so a change in
        // that order breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        EditText words = (EditText) root.getChildAt(0);
        if (text != null) {
            words.setText(text);
            ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        }
        return words;
    }
}
