/*
 * A pager adapter that serves the panel's card views and loads their contents on demand.
 * Instantiating a page that still holds the shared placeholder card queues a CardLoadTask.
 * drainQueue runs queued tasks one at a time, gated by the panel's request flag. That flag is set
 * back to true by the callback, or by a task that found nothing to load.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.util.ArrayUtil;

class CardPagerAdapter extends PagerAdapterBase {
    final SugCardPanel dialog;

    public CardPagerAdapter(SugCardPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // The page count follows the panel's cardViews array, and an empty array gives zero pages.
        return ArrayUtil.isEmpty(dialog.cardViews) ? 0 : dialog.cardViews.length;
    }

    private void requestCard(int index) {
        if (!dialog.isPlaceholderAt(index)) {
            return;
        }
        CardLoadCallback callback = new CardLoadCallback(this);
        CardLoadTask task = new CardLoadTask(this,
                index, callback, dialog.cardViews[index].getService().word);
        dialog.loadQueue.offer(task);
        drainQueue();
    }

    /**
     * Runs one task per call and blocks requests until CardLoadCallback, or a task whose page is
     * loaded already, enables them again, so loads happen one at a time.
     */
    final void drainQueue() {
        if (dialog.isCardRequestEnabled()
                && !dialog.loadQueue.isEmpty()) {
            dialog.setEnableCardRequest(false);
            CardLoadTask task = (CardLoadTask) dialog.loadQueue.poll();
            task.run();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object view;
        if (!ArrayUtil.isEmpty(dialog.cardViews)
                && position < dialog.cardViews.length) {
            view = dialog.cardViews[position].getCardView();
            container.addView((View) view);
            // This is an identity comparison, so only pages still holding the shared placeholder
            // object trigger a load.
            if (dialog.placeholderCard == dialog.cards[position]) {
                requestCard(position);
            }
        } else {
            // Positions beyond the card views fall back to the base adapter.
            view = super.instantiateItem(container, position);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
