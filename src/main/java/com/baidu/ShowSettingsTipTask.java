/*
 * Runnable posted with a delay that opens the owning view's settings tip dialog.
 */
package com.baidu;

final class ShowSettingsTipTask
implements Runnable {
    final LoginGuideView owner;

    ShowSettingsTipTask(LoginGuideView loginGuideView) {
        this.owner = loginGuideView;
    }

    @Override
    public void run() {
        this.owner.showSettingsTip();
    }
}
