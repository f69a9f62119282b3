package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

/**
 * Opens the editor popup of a given type from a key: over the candidate bar with a hardware
 * keyboard, else over the keyboard. With needEnCap the popup sends its key when it is dismissed.
 */
public class ActionPanel {
    private final ImeService service;

    public ActionPanel(ImeService service) {
        this.service = service;
    }

    public void show(byte type, boolean needEnCap) {
        if (GlobalState.editorPopup.isShowing()) {
            GlobalState.editorPopup.dismiss();
        }
        GlobalState.editorPopup.setPopupHandler(type);
        GlobalState.editorPopup.show(GlobalState.inputMode == 2 ? service.candView : service.inputView);
        // show clears the flag, so it is set afterwards.
        GlobalState.editorPopup.setNeedEnCap(needEnCap);
    }

    public void close() {
        if (GlobalState.editorPopup != null && GlobalState.editorPopup.isShowing()) {
            GlobalState.editorPopup.dismiss();
        }
    }
}
