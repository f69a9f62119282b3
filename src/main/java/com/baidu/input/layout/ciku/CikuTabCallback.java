/*
 * Supplies the four tabs of the dictionary screen (hot words, recommendations, categories and
 * settings) and routes tab, key and lifecycle events to them. createTabContent builds each page
 * once and hands the pages and their labels to TabHolder. onTabSelected records the current tab,
 * runs resume(), then loads or updates that page, records ad usage and counters, and resets its
 * loading view state. Static weak references expose the main activity and a cached string table
 * without keeping them alive. release() drops the hot-word and settings pages and cleans the other
 * two.
 */
package com.baidu.input.layout.ciku;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.AdInfo;
import com.baidu.Statistics;
import com.baidu.UsageCache;
import com.baidu.input.layout.ciku.cell.CellDataLoader;
import com.baidu.input.layout.ciku.cell.CellSearchLayout;
import com.baidu.input.layout.ciku.cell.CellTabLayout;
import com.baidu.input.layout.widget.tabactionbar.TabContentProvider;
import com.baidu.input.layout.widget.tabactionbar.TabHolder;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.ImeAppMainActivity;
import com.baidu.input_letv.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CikuTabCallback implements TabContentProvider {

    /**
     * Weakly held so the table can be reclaimed; getAssetMessage rereads it when cleared.
     */
    private static WeakReference<String[]> cachedStrings;
    /**
     * Set by each constructor, so the latest instance wins; cleared by release().
     */
    private static WeakReference<ImeAppMainActivity> mainActivityRef;

    private Context mContext;

    /**
     * One map shared by the recommendation and category pages.
     */
    private HashMap<String, CellDataLoader> cellMap;
    private TabHolder tabFragment;
    private int currentTab;

    private CikuListView listPage;
    private CellTabLayout updatePage;
    private CellSearchLayout localPage;
    private CikuOptmizerView optimizerPage;

    public CikuTabCallback(Context context) {
        mContext = context;
        // The context must be an ImeAppMainActivity; any other type makes this cast throw
        // ClassCastException.
        mainActivityRef = new WeakReference<>((ImeAppMainActivity) context);
        cellMap = new HashMap<>();
        // The dictionary pages read the engine, which the store may open before the keyboard.
        GlobalState.initImeCore(context);
    }

    @Override
    public TabHolder createTabContent(int idx, Bundle addition) {
        // Label order must match the page order in the view array below.
        String[] labels = {
                mContext.getString(R.string.hotword),
                mContext.getString(R.string.recommand),
                mContext.getString(R.string.ciku_sort),
                mContext.getString(R.string.ciku_manage)
        };

        // Pages are created on the first call and reused, so later calls keep their loaded state.
        if (listPage == null)
            listPage = new CikuListView(mContext);
        if (updatePage == null)
            updatePage = new CellTabLayout(mContext, cellMap);
        if (localPage == null)
            localPage = new CellSearchLayout(mContext, cellMap);
        if (optimizerPage == null)
            optimizerPage = new CikuOptmizerView(mContext, null);
        tabFragment = TabHolder.create(new View[]{
                listPage, updatePage, localPage, optimizerPage
        }, labels, this, idx, addition);
        return tabFragment;
    }

    @Override
    public void onTabSelected(int idx) {
        currentTab = idx;
        // resume() runs with currentTab already set, so it acts on the newly selected tab before
        // the switch below.
        resume();

        switch (idx) {
        case 0:
            // Opening the hot-word tab clears its notice counters and marks its special
            // notification read.
            GlobalState.settings.setData(2151, 0);
            GlobalState.settings.setData(2162, 0);
            GlobalState.noticeCounts[2] = 0;

            NotiMessage notiMsg = NotificationCache.getInstance().getSpecialItem(10);
            if (notiMsg != null) {
                notiMsg.markRead();
            }
            // 首次进入热词，加载数据
            listPage.load();
            // 热词AD业务统计
            AdInfo hotInfo = listPage.getLoadingAdInfo();
            // Ad usage is recorded only when the loading view is showing an ad.
            if (hotInfo != null) {
                UsageCache.getInstance().recordUsage(
                        1,
                        hotInfo.getZone(),
                        hotInfo.getPosId(),
                        hotInfo.getAdId(),
                        null);
            }
            // 热词点击统计
            if (GlobalState.settings != null) {
                GlobalState.settings.addCount((short) 600);
            }
            // Statistic 12 is recorded only while the loading view is visible in its loading
            // state; the reset that follows therefore runs after this check.
            if (listPage.isLoadingVisible()) {
                Statistics.getInstance().record(12);
            }
            listPage.getLoadingView().setState((byte) 0);
            break;
        case 1:
            // 进入推荐页，加载数据
            updatePage.update();
            // 推荐页AD业务统计
            AdInfo inputInfo = updatePage.getLoadingAdInfo();
            if (inputInfo != null) {
                UsageCache.getInstance().recordUsage(
                        1,
                        inputInfo.getZone(),
                        inputInfo.getPosId(),
                        inputInfo.getAdId(),
                        null);
            }
            // 推荐页点击统计
            if (GlobalState.settings != null) {
                GlobalState.settings.addCount((short) 612);
            }
            // Same order as the hot-word tab: the visibility check reads the state before it is
            // reset to 0.
            if (updatePage.isLoadingVisible()) {
                Statistics.getInstance().record(12);
            }
            updatePage.getLoadingView().setState((byte) 0);
            break;
        case 2:
            // 进入分类页，初始化数据
            localPage.init();
            // 分类页AD业务统计
            AdInfo searchInfo = localPage.getLoadingAdInfo();
            if (searchInfo != null) {
                UsageCache.getInstance().recordUsage(
                        1,
                        searchInfo.getZone(),
                        searchInfo.getPosId(),
                        searchInfo.getAdId(),
                        null);
            }
            // 分类页点击统计
            if (GlobalState.settings != null) {
                GlobalState.settings.addCount((short) 610);
            }
            if (localPage.isLoadingVisible()) {
                Statistics.getInstance().record(12);
            }
            localPage.getLoadingView().setState((byte) 0);
            break;
        case 3:
            optimizerPage.update();
            // 词库页点击统计
            if (GlobalState.settings != null) {
                GlobalState.settings.addCount((short) 602);
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key downs are never consumed.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only when the category page handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        if (optimizerPage != null && currentTab == 3) {
            optimizerPage.update();
        }

        if (updatePage != null && currentTab == 1) {
            updatePage.refresh();
        }

        // onTabSelected calls resume() before load(), so on the first visit isLoaded is false and
        // the view counters come from onLoadResult instead.
        if (listPage != null && listPage.isLoaded() && currentTab == 0) {
            GlobalState.settings.addCount((short) 206);
            Statistics.getInstance().record(10);
        }
    }

    @Override
    public void release() {
        // After this, getMainActivity returns null.
        mainActivityRef = null;
        if (listPage != null) {
            listPage = null;
        }
        if (optimizerPage != null) {
            optimizerPage = null;
        }
        if (updatePage != null) {
            updatePage.clean();
        }
        if (localPage != null) {
            localPage.clean();
        }
    }

    public boolean canGoBack() {
        // Delegates to the category page; false when it was never created.
        return (localPage != null ? localPage.onBackPressed() : false);
    }

    public static ImeAppMainActivity getMainActivity() {
        return (null == mainActivityRef ? null : mainActivityRef.get());
    }

    public static String[] getAssetMessage() {
        // Rereads and re-caches the table when it was never loaded or has been reclaimed, passing
        // getMainActivity(), which is null after release().
        String[] assets = (null == cachedStrings) ? null : cachedStrings.get();
        if (null == assets) {
            assets = PubFileUtil.read(getMainActivity(), "cellman");
            cachedStrings = new WeakReference<>(assets);
        }
        return assets;
    }
}
