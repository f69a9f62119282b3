package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.speech.SpeechRecognizer;

import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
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
 * The voice key (function 72) opens the voice panel and starts listening; a session that the
 * recognizer ends with no match shows the error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class VoicePopupTest {
    @Test
    public void theVoiceKeyListensAndShowsANoMatch() throws Exception {
        ImeHost host = ImeHost.start();
        Shadows.shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The user has agreed to the experience terms before.
        PrefsManager.getInstance().putBoolean(PreferenceKeys.getInstance().getKey(122), true).apply();
        host.ime.controller.dispatchKeyCode(72);
        VoiceInputPopup voice = (VoiceInputPopup) popup().getPopupHandler();
        assertTrue(popup().isShowing());
        ShadowSpeechRecognizer recognizer = Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertNotNull(recognizer.getLastRecognizerIntent());

        // The recognizer (the stand-in under stubs) answers every session so.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        ShadowLooper.idleMainLooper();
        assertTrue(popup().isShowing());
        assertEquals(0, voice.getState());
        assertEquals(-13, VoiceInputPopup.lastErrorCode);
    }
}
