/*
 * Exercises the phrase page under Robolectric: group names are validated, and a group and a phrase
 * inside it go through add, rename, edit, list and delete. The static helpers always act on the
 * latest dialog Robolectric recorded, so each call assumes the step before it opened that dialog.
 * find walks the view tree, and the other tests reuse pick, confirm and find.
 */
package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.input.pref.PhraseItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImeMyPhraseActivityTest {

    @Test
    public void aGroupNameIsCheckedBeforeItIsSaved() {
        ImeMyPhraseActivity page = Robolectric.buildActivity(ImeMyPhraseActivity.class).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // find returns views in depth-first order, so the first button in the content is the add
        // button.
        Button add = find(content, Button.class).get(0);
        assertEquals(ImeMyPhraseActivity.strings[9], add.getText().toString());

        add.performClick();
        // A name of only a space is refused with message 23 and no group is made.
        confirm(" ");
        assertEquals(ImeMyPhraseActivity.strings[23], message());
        add.performClick();
        // "elevenchars" has 11 characters, which is refused with message 22.
        confirm("elevenchars");
        assertEquals(ImeMyPhraseActivity.strings[22], message());
    }

    @Test
    public void aGroupAndAPhraseAreAddedEditedListedAndDeleted() {
        ImeMyPhraseActivity page = Robolectric.buildActivity(ImeMyPhraseActivity.class).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        find(content, Button.class).get(0).performClick();
        confirm("greetings");
        PhraseItemView group = find(content, PhraseItemView.class).get(0);
        assertTrue(Views.shows(group, "greetings"));

        // The long-click menu's first item opens a rename dialog for the group.
        group.performLongClick();
        pick(0);
        confirm("hello");
        assertTrue(Views.shows(content, "hello"));

        find(content, PhraseItemView.class).get(0).performClick();
        // The content is fetched again after the group is opened, so the following searches cover
        // what the page now shows.
        content = page.findViewById(android.R.id.content);
        find(content, Button.class).get(0).performClick();
        // A phrase dialog has two fields, filled in tree order: the code, then the phrase.
        confirm("nh", "你好");
        ListView list = find(content, ListView.class).get(0);
        // A listed phrase shows its code, two spaces and its text.
        assertEquals("nh  你好", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        confirm("nh", "您好");
        assertEquals("nh  您好", list.getAdapter().getItem(0));
        // The long-click listener is called directly; its second menu item deletes the phrase with
        // no confirmation, and the list is left empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        pick(1);
        assertEquals(0, list.getAdapter().getCount());

        page.onBackPressed();
        content = page.findViewById(android.R.id.content);
        // Deleting a group goes through the second menu item and then a confirm dialog with no
        // fields, after which no group rows remain.
        find(content, PhraseItemView.class).get(0).performLongClick();
        pick(1);
        confirm();
        assertTrue(find(content, PhraseItemView.class).isEmpty());
    }

    /**
     * The click goes to the dialog's list at the given position; idling the main looper then runs
     * the work the click posted.
     */
    static void pick(int item) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    static String message() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The texts fill the dialog's text fields in tree order; fields beyond the given texts keep
     * their contents, and with no texts only the positive button is pressed.
     */
    static void confirm(String... texts) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<EditText> fields = find(dialog.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The root itself is checked first and children follow in order, so the list is in depth-first
     * pre-order; a view that is not a group has no children to search.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
