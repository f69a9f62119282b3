package com.baidu;

import com.baidu.input.StateCallback;

/**
 * Starts voice input once the user has agreed to the experience terms; a dismissal leaves the
 * keyboard as it is.
 */
class VoiceConsentCallback implements StateCallback {
    final InputHandler handler;

    VoiceConsentCallback(InputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSelected(byte type) {
        handler.startVoice();
    }

    @Override
    public void onDismissed(byte type) {
    }
}
