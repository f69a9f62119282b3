/*
 * Supplies the two pages of the emoji store tab bar, the emoji page (type 0) and the icon page
 * (type 1), and forwards lifecycle and key events to whichever one is current. createTabContent
 * builds both pages and records the starting tab. onTabSelected then loads and resumes the chosen
 * page, stops the other one, and logs the tab together with its sort type. currentTab decides
 * which page receives resume, key-down and setSelectedIndex calls.
 */
package com.baidu.input.layout.store.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.HistoryCounter;
import com.baidu.Statistics;
import com.baidu.input.layout.widget.tabactionbar.TabContentProvider;
import com.baidu.input.layout.widget.tabactionbar.TabHolder;
import com.baidu.input_letv.R;

public class EmojiTabHolder implements TabContentProvider {
    private int currentTab = 0;
    private Context mContext;
    private EmojiStoreView emojiPage;
    private EmojiStoreView iconPage;
    RelativeLayout rootLayout;

    public EmojiTabHolder(Activity context) {
        mContext = context;
    }

    /**
     * Each page is created only once and reused on later calls. This call must come before
     * onTabSelected, onKeyDown, resume and setSelectedIndex, because those use the pages without
     * null checks.
     */
    @Override
    public TabHolder createTabContent(int tabToShow, Bundle data) {
        String[] titles;
        titles = new String[] {mContext.getString(R.string.bottom_action_bar_emoji),
                mContext.getString(R.string.bottom_action_bar_emoji_icon)};
        if (emojiPage == null)
            emojiPage = new EmojiStoreView(mContext, 0);
        if (iconPage == null)
            iconPage = new EmojiStoreView(mContext, 1);
        currentTab = tabToShow;
        return TabHolder.create(new View[] {emojiPage.getRootLayout(), iconPage.getRootLayout()},
                titles,
                this,
                tabToShow, data);
    }

    @Override
    public void onTabSelected(int tab) {
        currentTab = tab;
        // If the tab is neither 0 nor 1, no page is started and the emoji page's sort type is the
        // one logged.
        int sort = emojiPage.getSortType();
        switch (tab) {
            case 0:
                emojiPage.startLoad();
                emojiPage.resume();
                iconPage.stop();
                sort = emojiPage.getSortType();
                break;
            case 1:
                iconPage.startLoad();
                iconPage.resume();
                emojiPage.stop();
                sort = iconPage.getSortType();
                break;
        }
        HistoryCounter.getInstance().incrementById(50043, tab);
        // The second counter is keyed by tab and sort together; for example, tab 1 with sort 2
        // logs "1_2".
        HistoryCounter.getInstance().increment(50044, tab + "_" + sort);
    }

    @Override
    public void release() {
        if (iconPage != null) {
            iconPage.release();
            iconPage = null;
        }

        if (emojiPage != null) {
            emojiPage.release();
            emojiPage = null;
        }
        iconPage = null;
        emojiPage = null;
        rootLayout = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A tab index outside 0 and 1 leaves the key unhandled and returns false.
        boolean ret = false;
        switch (currentTab) {
            case 0:
                ret = emojiPage.onKeyDown(keyCode, event);
                break;
            case 1:
                ret = iconPage.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events are never consumed here.
        return false;
    }

    @Override
    public void pause() {
        // Stops both pages whichever tab is current, and skips any page not yet created.
        if (iconPage != null)
            iconPage.stop();
        if (emojiPage != null)
            emojiPage.stop();
    }

    @Override
    public void resume() {
        switch (currentTab) {
            case 0:
                emojiPage.resume();
                break;
            case 1:
                iconPage.resume();
                break;
        }
        Statistics.getInstance().addCount(0);
    }

    public final void setSelectedIndex(int index) {
        // Negative indexes are ignored. Otherwise the position goes only to the page of the
        // current tab.
        if (index >= 0) {
            switch (currentTab) {
                case 0 :
                    emojiPage.setLastPosition(index);
                    break;
                case 1 :
                    iconPage.setLastPosition(index);
                    break;
            }
        }
    }

    /**
     * Maps this holder's tab index to another index: 0 gives 2, 1 gives 1, and any other value
     * gives -1.
     */
    public static int mapTabIndex(int outIndex) {
        switch (outIndex) {
            case 0:
                return 2;
            case 1:
                return 1;
        }
        return -1;
    }
}
