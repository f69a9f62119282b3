/*
 * Opens ImeSubConfigActivity with a settype byte and a menulogo flag, clicks a row by its
 * PreferenceKeys index, then checks the activity the page starts or the dialog it leaves in
 * GlobalState.dialog. One test each covers the input type chooser, an update check held back
 * behind the notice, and the symbol editor whose file is missing.
 */
package com.baidu.input.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeInputChooserActivity;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.ImeUpdateActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrefPageControllerTest {

    @Test
    public void theInputTypeEntriesOpenTheChooserForTheirOrientation() {
        // menulogo is passed in as true, so the chooser intent must carry it through along with
        // isLand set to true for the landscape entry.
        ImeSubConfigActivity page = open((byte) 1, true);
        click(page, PreferenceKeys.PREF_KEY_LANDINPUT);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ImeInputChooserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLand", false));
        assertTrue(next.getBooleanExtra("menulogo", false));
    }

    @Test
    public void anUpdateCheckWaitsForTheTrafficNoticeToBeConfirmed() {
        ImeSubConfigActivity page = open((byte) 6, false);
        click(page, PreferenceKeys.PREF_KEY_IMEUPDATE);
        // The user has not yet answered the user experience plan: the notice comes first.
        assertNull(shadowOf(page).getNextStartedActivity());
        ((AlertDialog) GlobalState.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ImeUpdateActivity.class.getName(), next.getComponent().getClassName());
        // The update screen must be opened with a type byte of 7.
        assertEquals(7, next.getByteExtra("type", (byte) 0));
    }

    @Test
    public void theSymbolEditorNeedsItsFile() {
        ImeSubConfigActivity page = open((byte) 7, false);
        // The file at sysFiles[3] is deleted before the click, so the page's check finds it
        // missing.
        new File(GlobalState.sysFilePath + ResourceStrings.sysFiles[3]).delete();
        click(page, 97);
        // Missing: a message, and no editor.
        assertNull(shadowOf(page).getNextStartedActivity());
        // The dialog's message view must show infoNames[5].
        assertEquals(ResourceStrings.infoNames[5], ((TextView) GlobalState.dialog
                .findViewById(android.R.id.message)).getText().toString());
    }

    private static ImeSubConfigActivity open(byte type, boolean menuLogo) {
        // settype is put as a byte through the byte overload of putExtra, so a byte-typed read
        // finds it.
        return Robolectric.buildActivity(ImeSubConfigActivity.class, new Intent()
                .putExtra("settype", type).putExtra("menulogo", menuLogo)).setup().get();
    }

    private static void click(ImeSubConfigActivity page, int keyIndex) {
        PreferenceScreen root = page.getPreferenceScreen();
        // findPreference returns null when the key is not on this page, and that null is then
        // handed to onPreferenceTreeClick.
        Preference pref = root.findPreference(PreferenceKeys.getInstance().getString(keyIndex));
        page.onPreferenceTreeClick(root, pref);
    }
}
