/*
 * Runs voice-controller actions on the Handler's thread, driven by message codes. Message 11
 * stores the String in obj as pendingResult, opens the recognition popup and starts a fresh
 * logBuilder. Message 12 clears pendingResult, releases the wake lock, dismisses the recognition
 * UI and closes logWriter, ignoring close errors.
 */
package com.baidu;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

class VoiceHandler extends Handler {
	
	final VoiceInputController voiceEngine;
	
    VoiceHandler(VoiceInputController controller) {
    	this.voiceEngine = controller;
    }

    @Override
    public void handleMessage(Message message) {
        // Any other what value falls through the switch and is ignored.
        switch (message.what) {
        case 11:
        	voiceEngine.pendingResult = (String) message.obj;
        	voiceEngine.showRecognitionPopup();
            voiceEngine.logBuilder = new StringBuilder();
        	break;
        case 12:
        	voiceEngine.pendingResult = null;

            if (voiceEngine.wakeLock != null && voiceEngine.wakeLock.isHeld()) {
            	voiceEngine.wakeLock.release();
            	voiceEngine.wakeLock = null;
            }

            voiceEngine.dismissRecognitionUi();

            if (voiceEngine.logWriter != null) {
                try {
                	voiceEngine.logWriter.close();
                } catch (IOException ex) {
                } finally {
                	voiceEngine.logWriter = null;
                }
            }
            break;
        }
    }
}
