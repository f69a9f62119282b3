/*
 * Checks the voice key's first use. With recording permission granted, dispatching function 72
 * shows a question dialog rather than the popup. Pressing that dialog's positive button opens the
 * voice panel and hands an intent to the speech recognizer.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The first time, the voice key (function 72) asks the user first; agreeing in that dialog opens
 * the voice panel and starts listening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class VoiceConsentTest {
    @Test
    public void agreeingStartsListening() throws Exception {
        ImeHost host = ImeHost.start();
        // Permission is granted first, so the only step left between the key and listening is the
        // question.
        Shadows.shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The key code is dispatched to the controller directly, without touching the board.
        host.ime.controller.dispatchKeyCode(72);
        // The panel stays closed until the user answers.
        assertFalse(popup().isShowing());
        // GlobalState.dialog holds the dialog the key raised.
        AlertDialog question = (AlertDialog) GlobalState.dialog;
        assertTrue(question.isShowing());

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the panel is up before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(popup().isShowing());
        assertTrue(popup().getPopupHandler() instanceof VoiceInputPopup);
        // A recognizer intent on the newest recognizer shows that listening started.
        assertNotNull(Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
    }
}
