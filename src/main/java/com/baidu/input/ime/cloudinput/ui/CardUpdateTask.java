/*
 * Runs on the panel's handler to store a loaded card and hand it to its view. It is skipped when
 * the panel is hidden or the index is no longer valid.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.input.ime.cloudinput.CardInfo;

class CardUpdateTask implements Runnable {
    final CardLoadCallback host;
    final int index;
    final CardInfo info;

    CardUpdateTask(CardLoadCallback cardLoadCallback, int idx, CardInfo cardInfo) {
        host = cardLoadCallback;
        index = idx;
        info = cardInfo;
    }

    @Override
    public void run() {
        if (host.adapter.dialog.isShowing()
                && host.adapter.dialog.isValidIndex(index)) {
            host.adapter.dialog.cards[index] = info;
            host.adapter.dialog.cardViews[index].setCardInfo(info);
        }
    }
}
