/*
 * Receives network results for a theme-list request along with its page offset; id 122 results are
 * posted to the owner's handler as a ThemeListResultTask, other ids go to owner.toUI.
 */
package com.baidu.input.theme;

import com.baidu.input.network.INetListener;

class ThemeListNetListener implements INetListener {

    final OnlineThemeView owner;
    int index;

    public ThemeListNetListener(OnlineThemeView owner, int index) {
        this.owner = owner;
        this.index = 0;
        this.index = index;
    }

    @Override
    public void toUI(int id, String[] data) {
        if (id == 122) {
            owner.handler.post(new ThemeListResultTask(this, data));
        } else {
            owner.toUI(id, data);
        }
    }
}
