/*
 * A runnable that the adapter's queue runs, which requests a card only while the page still shows
 * the placeholder and passes the callback that frees the queue afterwards.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.ime.cloudinput.manage.CardRequest;
import com.baidu.input.ime.cloudinput.manage.ResultCallback;

class CardLoadTask implements Runnable {
    final ResultCallback<CardInfo> callback;
    final CardPagerAdapter adapter;
    final String word;
    final int id;

    public CardLoadTask(CardPagerAdapter cardPagerAdapter,
                        int position, ResultCallback<CardInfo> resultCallback, String s) {
        adapter = cardPagerAdapter;
        id = position;
        callback = resultCallback;
        word = s;
    }

    @Override
    public void run() {
        // This is checked again at run time because the page may have been filled while the task
        // waited in the queue.
        if (adapter.dialog.isPlaceholderAt(id)) {
            new CardRequest().requestCard(id, callback, word);
        } else {
            // No request, so no callback: requests are enabled again here and the next task runs.
            adapter.dialog.setEnableCardRequest(true);
            adapter.drainQueue();
        }
    }
}
