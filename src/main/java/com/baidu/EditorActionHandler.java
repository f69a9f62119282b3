/*
 * Runs a delayed editor action after a word is committed. For the unspecified and none action
 * codes it sends an Enter key event instead, because those codes carry no real action; any other
 * code goes to the current input connection.
 */
package com.baidu;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

class EditorActionHandler extends Handler {
    final WordCommitAction owner;
    
    EditorActionHandler(WordCommitAction wordCommitAction) {
        owner = wordCommitAction;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 holds the code that scheduleEditorAction clamped to 0..255.
        switch (msg.arg1) {
        case EditorInfo.IME_ACTION_UNSPECIFIED:
        case EditorInfo.IME_ACTION_NONE:
            GlobalState.imeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
            // Only when setting 1813 is on and the periodic task exists is it scheduled with code
            // 10.
            if (GlobalState.settings.getFlag(1813)) {
                if (ImeService.periodicTask != null) {
                    ImeService.periodicTask.schedule((byte) 10);
                }
            }
            break;
        default:
            // The connection is null when no editor is bound, and then the action is dropped.
            InputConnection ic = GlobalState.imeService.getCurrentInputConnection();
            if (ic != null) {
                ic.performEditorAction(msg.arg1);
            }
            break;
        }
    }
}
