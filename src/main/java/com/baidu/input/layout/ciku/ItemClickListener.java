/*
 * Opens the tapped hot-word entry. A word launches its link through IntentRouter and bumps two
 * history counters, and an ad entry runs its default click. A tap on the last row while the list
 * is disabled opens the data store's top URL.
 */
package com.baidu.input.layout.ciku;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.HistoryCounter;
import com.baidu.input.pub.IntentRouter;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final CikuListView owner;

    ItemClickListener(CikuListView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only the disabled list's last row goes to the top URL; any other tap indexes the data
        // store directly by position.
        if (!owner.disabled || position != owner.adapter.getCount() - 1) {
            Object item = CikuListView.dataStore.items.get(position);
            if (item instanceof FreshWord) { // 热词类型
                FreshWord word = (FreshWord) item;
                try {
                    String link = word.getLink();
                    link = owner.convertHotword(link);
                    IntentRouter.launchByType(owner.context, (byte) 30, link);
                    HistoryCounter.getInstance().incrementById(50018, word.getId());
                    HistoryCounter.getInstance().incrementById(50019, position);
                } catch (Exception e) {}
            } else if (item instanceof FreshWordAd) { // 广告类型
                FreshWordAd ad = (FreshWordAd) item;
                try {
                    ad.getAdInfo().performDefaultClick();
                } catch (Exception e) {}
            }
        } else {
            try {
                String url = CikuListView.dataStore.topBaiduUrl;
                url = owner.convertHotword(url);
                IntentRouter.launchByType(owner.context, (byte) 30, url);
            } catch (Exception e) { }
        }
    }
}
