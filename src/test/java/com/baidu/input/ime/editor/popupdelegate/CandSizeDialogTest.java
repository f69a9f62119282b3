/*
 * Drives the logo menu's candidate size row through the shared Panels helpers, then works the
 * dialog the controller holds: it moves the seek bar, confirms it, and reads back two setting
 * slots.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.logoMenuRow;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.R;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The logo menu's candidate size row opens the size dialog, whose confirmed size is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class CandSizeDialogTest {
    @Test
    public void theSizeRowKeepsTheSizeConfirmed() throws Exception {
        ImeHost host = ImeHost.start();
        // The row is looked up by the text of the candsize string resource, so the test follows
        // whatever label the resources give.
        logoMenuRow(host, host.ime.getString(R.string.candsize));
        assertFalse(popup().isShowing());

        InputAlertDialog dialog = host.ime.controller.alertDialog;
        ((SeekBar) dialog.findViewById(R.id.candsize_seekbar)).setProgress(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the positive click posted on the main looper before the settings are read.
        ShadowLooper.idleMainLooper();
        // Slot 27 must hold the seek bar's progress of 5 after the confirm, and slot 26 must read
        // 0.
        assertEquals(5, GlobalState.settings.getData(27));
        assertEquals(0, GlobalState.settings.getData(26));
    }
}
