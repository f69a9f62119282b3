/*
 * Runnable that showToast posts when called off the main thread. msgId holds the toast duration,
 * and the new toast is stored on owner so the next showToast can cancel it.
 */
package com.baidu;

import android.widget.Toast;

class ToastPoster implements Runnable {
    final BaseInstallDialog owner;
    final CharSequence rsc;
    final int msgId;

    ToastPoster(BaseInstallDialog owner, CharSequence rsc, int msgId) {
        this.owner = owner;
        this.rsc = rsc;
        this.msgId = msgId;
    }
    
    @Override
    public void run() {
        owner.toast = Toast.makeText(owner.context, this.rsc, this.msgId);
        owner.toast.show();
    }
}
