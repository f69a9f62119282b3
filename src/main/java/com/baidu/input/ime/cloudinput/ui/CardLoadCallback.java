/*
 * Receives a loaded card for a page index and posts its installation to the panel's handler if the
 * index is still valid. It then re-enables requests and starts the next queued load.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.ime.cloudinput.manage.ResultCallback;

class CardLoadCallback implements ResultCallback<CardInfo> {
    final CardPagerAdapter adapter;

    CardLoadCallback(CardPagerAdapter cardPagerAdapter) {
        adapter = cardPagerAdapter;
    }

    @Override
    public void onResult(int index, CardInfo cardInfo) {
        if (adapter.dialog.isValidIndex(index)) {
            adapter.dialog.mHandler.post(
                    new CardUpdateTask(this, index, cardInfo));
        }
        adapter.dialog.setEnableCardRequest(true);
        adapter.drainQueue();
    }
}
