/*
 * Handles notification clicks on the main thread. onActionClick posts the action code as a
 * message, and handleMessage finds the matching click in the message's status-bar card config and
 * reports it. A click on the body is also counted in the history counter. When reporting returns
 * true the message is marked read; otherwise, including when the item or click is missing, the
 * notification center opens at the message key.
 */
package com.baidu.input.noti;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.ClickListener;
import com.baidu.HistoryCounter;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

final class NotiHandler extends Handler implements ClickListener {
    private NotiMessage message;

    NotiHandler(NotiMessage message) {
        // The main looper makes handleMessage run on the UI thread, whichever thread calls
        // onActionClick.
        super(Looper.getMainLooper());
        this.message = message;
    }

    @Override
    public void handleMessage(Message msg) {
        // Without a message, no click is reported or counted and nothing opens.
        if (message == null) {
            return;
        }

        NotiConfig config = message.getStyle();
        CardNotiItem item = null;
        
        if (config != null) {
            item = config.getStatusBarConfig();
        }
        boolean ret;
        switch (msg.what) {
            case 0: // the notification itself
                HistoryCounter.getInstance().incrementById(
                        50028, message.notiId);

                // reportAction gets 1 for the body and 2 or 3 for the buttons; short-circuiting
                // yields false as soon as any link in the chain is null.
                ret = item != null && item.getClick() != null && item
                        .getClick().reportAction(1);

                break;
            case 16777216: // first button
                ret = item != null && item.getButton1() != null && item
                        .getButton1().getClick() != null && item.getButton1()
                        .getClick().reportAction(2);
                break;
            case 33554432: // second button
                ret = item != null && item.getButton2() != null && item
                        .getButton2().getClick() != null && item.getButton2()
                        .getClick().reportAction(3);
                break;
            // Codes other than these three return before marking read or opening anything.
            default:
                return;
        }

        if (ret) {
            message.markRead();
        } else {
            IntentRouter.openNotiCenter(GlobalState.getAppContext(), message.key);
        }
    }

    @Override
    public void onActionClick(int action) {
        sendEmptyMessage(action);
    }
}
