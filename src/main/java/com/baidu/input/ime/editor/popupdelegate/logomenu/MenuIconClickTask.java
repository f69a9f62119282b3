/*
 * Runs 200 ms after MenuIconItem's single/double entry turns flag 70 on. It sets flag 2507, which
 * stops that item from posting this task again, clears flag 2515 and shows editor popup handler 16
 * over the input view.
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

import com.baidu.input.pub.GlobalState;

class MenuIconClickTask implements Runnable {

    final MenuIconItem owner;

    MenuIconClickTask(MenuIconItem item) {
        owner = item;
    }

    @Override
    public void run() {
        GlobalState.settings.setFlag(2507, true);
        GlobalState.settings.setFlag(2515, false);
        GlobalState.editorPopup.setPopupHandler((byte) 16);
        GlobalState.editorPopup.show(GlobalState.imeService.inputView);
    }
}
