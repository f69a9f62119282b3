/*
 * Opens the logo menu with the Panels helpers and taps the row shown as 反馈. It then checks the
 * intent the application recorded as started, both its target class and its "type" byte extra, and
 * that the popup is hidden.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.logoMenuRow;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The logo menu's feedback row starts the feedback screen; the keyboard hides for it, and its
 * menu goes with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class FeedbackRowTest {
    @Test
    public void theFeedbackRowStartsTheFeedbackScreenAndTheMenuCloses() throws Exception {
        ImeHost host = ImeHost.start();
        logoMenuRow(host, "反馈");
        // Robolectric records started activities instead of running them; this takes the next one
        // queued after the tap.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImeUpdateActivity.class.getName(), started.getComponent().getClassName());
        // With 0 as the default, a missing "type" extra fails the check instead of throwing.
        assertEquals(15, started.getByteExtra("type", (byte) 0));
        assertFalse(popup().isShowing());
    }
}
