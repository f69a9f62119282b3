/*
 * Starts the keyboard through ImeHost and reads its candidate bar's private textSize by
 * reflection. It then opens the sub-config page with settype 2, clicks the row for key index 64,
 * drags the seek bar in the dialog that opens to its maximum and confirms. After the input view is
 * finished and started again, the bar's size must be larger than the first reading.
 */
package com.baidu.input.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;

import com.baidu.CandidateBar;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** While the keyboard runs, the settings' candidate size row opens and the keyboard reads its size. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class CandSizeRowTest {
    @Test
    public void theRowOpensWhileTheKeyboardRunsAndTheBarTakesTheSize() throws Exception {
        ImeHost host = ImeHost.start();
        // The baseline is read before any setting changes, so the final comparison measures only
        // what the confirmed dialog did.
        short before = textSize(host.ime.inputView.candidatePanel);

        ImeSubConfigActivity page = Robolectric.buildActivity(ImeSubConfigActivity.class,
                new Intent().putExtra("settype", (byte) 2)).setup().get();
        PreferenceScreen root = page.getPreferenceScreen();
        Preference row = root.findPreference(PreferenceKeys.getInstance().getString(64));
        assertTrue(row.isEnabled());
        // The click goes straight to onPreferenceTreeClick rather than through a view, and the
        // dialog it opens is then found in GlobalState.dialog.
        page.onPreferenceTreeClick(root, row);
        AlertDialog dialog = (AlertDialog) GlobalState.dialog;
        SeekBar seek = (SeekBar) dialog.findViewById(R.id.candsize_seekbar);
        // Setting the progress to getMax picks the largest size, which is what lets the strict
        // greater-than check at the end pass.
        seek.setProgress(seek.getMax());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the new size is stored before the keyboard
        // restarts.
        ShadowLooper.idleMainLooper();

        // The next time the keyboard shows, its candidate bar takes the size confirmed.
        host.ime.onFinishInputView(true);
        // The current EditorInfo is reused, so the restart differs from the first start only in
        // the stored size.
        host.ime.onStartInputView(host.ime.getCurrentInputEditorInfo(), false);
        ShadowLooper.idleMainLooper();
        assertTrue(textSize(host.ime.inputView.candidatePanel) > before);
    }

    /**
     * getDeclaredField throws NoSuchFieldException if CandidateBar has no field named textSize,
     * and getShort needs that field to be a short.
     */
    private static short textSize(CandidateBar bar) throws Exception {
        Field f = CandidateBar.class.getDeclaredField("textSize");
        f.setAccessible(true);
        return f.getShort(bar);
    }
}
