/*
 * Builds the package sorting screen: a title bar above an EmojiSortView, and the view shares the
 * emojiList that this page fills. Construction creates the shared emoji manager if needed and
 * loads its packages. If the manager reports itself loaded, a worker thread syncs behind a
 * progress dialog; otherwise SyncHandler is messaged right away. SyncHandler then fills emojiList
 * via loadEmojiItems, hands it to the view and closes the dialog. Each reordering drop calls
 * saveSortOrder through SortSaveListener, which rewrites the manager's tab id list, and for type 0
 * its bitmap list, in the new order and saves it.
 */
package com.baidu.input.layout.store.emoji;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.DownloadItem;
import com.baidu.HistoryCounter;
import com.baidu.LayoutPage;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiSortPage extends LayoutPage implements View.OnClickListener {
    /**
     * Either 0 or 1. It picks the manager tab through EmojiTabHolder.mapTabIndex, the title text,
     * and whether the three fixed entries are skipped and later restored.
     */
    private int pageType = 0;

    private LinearLayout rootLayout;

    private ActivityTitle titleBar;
    EmojiSortView sortView;
    private ProgressDialog progressDialog;

    Handler syncHandler = new SyncHandler(this);

    /**
     * The same list instance is given to the sort view, so drops and deletes there change it and
     * saveSortOrder sees the new order.
     */
    ArrayList<DownloadItem> emojiList;
    // 图片缓存
    HashMap<String, Bitmap> bitmapCache;

    public EmojiSortPage(ImeLayoutActivity context, int type) {
        super(context);
        this.pageType = type;
        emojiList = new ArrayList<DownloadItem>();

        rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // 标题栏
        titleBar = (ActivityTitle) LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_title, rootLayout, false);
        rootLayout.addView(titleBar,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        // 列表
        sortView = new EmojiSortView(getActivity(), pageType, emojiList);
        sortView.setSortListener(new SortSaveListener(this));
        
        // Loading is asynchronous: the list is filled later when SyncHandler handles its message,
        // so the view starts out empty.
        loadEmojiPackages();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        sortView.setLayoutParams(params);
        rootLayout.addView(sortView, params);

        // 标题栏
        titleBar.setImage(R.drawable.app_tabaction_banner_logo_4);

        String title = null;
        if (pageType == 0)
            title = getActivity().getResources().getString(R.string.bottom_action_bar_emoji_manger);
        else
            title = getActivity().getResources().getString(
                    R.string.bottom_action_bar_emoji_icon_manger);
        if (title != null)
            titleBar.setHeading(title);
        titleBar.setListener(new BannerBackListener(this));
    }

    /**
     * Closes any dialog still showing, then shows a non-cancellable one that stays until
     * SyncHandler calls dismissLoadingDialog.
     */
    private void showLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(getActivity().getString(R.string.loading_data_tips));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public View createPageView() {
        return rootLayout;
    }

    @Override
    public void setPageIndex(int index) {
    }

    @Override
    public void setActive(boolean active) {
        // Deactivating this page closes the whole activity.
        getActivity().finish();
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void loadEmojiPackages() {
        // The manager is shared through GlobalState. It is built from the stored app context when
        // there is one, otherwise from this activity's application context.
        if (com.baidu.input.pub.GlobalState.emojiManager == null) {
            if (com.baidu.input.pub.GlobalState.appContext == null)
                com.baidu.input.pub.GlobalState.emojiManager = new EmojiPkgManager(getActivity().getApplicationContext());
            else
                com.baidu.input.pub.GlobalState.emojiManager = new EmojiPkgManager(
                        com.baidu.input.pub.GlobalState.appContext);
        }
        com.baidu.input.pub.GlobalState.emojiManager.loadPackages(true);
        // A manager that reports itself loaded is synced on a worker thread first. Otherwise the
        // list is built right away when SyncHandler handles the message.
        if (com.baidu.input.pub.GlobalState.emojiManager.isLoaded(false)) {
            startSyncThread();
        } else {
            syncHandler.sendEmptyMessage(1);
        }
    }

    private void startSyncThread() {
        showLoadingDialog();
        Thread emojiShowThread = new Thread(new EmojiSyncTask(this));
        emojiShowThread.setName("sortActivitySyncEmoji");
        emojiShowThread.start();
    }

    /**
     * Appends one package object per id in the manager's tab id list, keeping that order, with the
     * id as uid and the manager's name for it. For pageType 1 the recent, collection and hot
     * entries are skipped, so they never show and can't be moved; saveSortOrder puts them back at
     * the front.
     */
    final void loadEmojiItems() {
        for (String itemId : com.baidu.input.pub.GlobalState.emojiManager.tabIds
                .get(EmojiTabHolder.mapTabIndex(pageType))) {
            // Each id must be a numeric string, because parseInt throws on anything else.
            final int id = Integer.parseInt(itemId);
            if (pageType == 1
                    && (id == EmojiPkgManager.DefaultEmoji.SYM_RECENT.getId()
                    || id == EmojiPkgManager.DefaultEmoji.SYM_CHAR_COLLECTION
                    .getId() || id == EmojiPkgManager.DefaultEmoji.SYM_CHAR_HOT
                    .getId()))
                continue;
            ZipEmojiPkg emojiPkg = EmojiPkgFactory.create(Integer.parseInt(itemId));
            emojiPkg.uid = itemId;
            emojiPkg.name = com.baidu.input.pub.GlobalState.emojiManager.getName(itemId,
                    EmojiTabHolder.mapTabIndex(pageType));
            emojiList.add(emojiPkg);
        }
    }

    /**
     * Rewrites the manager's tab id list from emojiList. For example, on tab 1 with the list [A,
     * B] after a drop, the ids become [recent, collection, hot, A, B].
     */
    final void saveSortOrder() {
        if (com.baidu.input.pub.GlobalState.emojiManager == null)
            return;

        if (pageType == 0) {
            cacheBitmaps();
        }

        // 记住当前显示的表情/颜文字包的id
        final int statisIndex = pageType == 1 ? 2599
                : 2600;
        
        HistoryCounter.getInstance().incrementById(50047, pageType);
        // Stored index of the package that was last shown. Its id is read before the list is
        // cleared, so the index can be mapped to the new order. For example, a stored 2 with ids
        // [10, 11, 12] gives id 12; after reordering to [12, 10, 11] the stored index becomes 0.
        byte show = com.baidu.input.pub.GlobalState.settings.getData(statisIndex);
        
        String currentid = null;
        // A negative or out-of-range stored index leaves currentid null, so the setting is left
        // unchanged.
        if (com.baidu.input.pub.GlobalState.emojiManager.tabIds.get(EmojiTabHolder.mapTabIndex(pageType)).size() > show
                && show >= 0)
            currentid = com.baidu.input.pub.GlobalState.emojiManager.tabIds
                    .get(EmojiTabHolder.mapTabIndex(pageType)).get(show);
        
        com.baidu.input.pub.GlobalState.emojiManager.tabIds
                .get(EmojiTabHolder.mapTabIndex(pageType)).clear();
        
        // The fixed entries that loadEmojiItems skipped go back at the front, in this order.
        if (pageType == 1) {
            com.baidu.input.pub.GlobalState.emojiManager.tabIds
                    .get(EmojiTabHolder.mapTabIndex(pageType)).add(
                            EmojiPkgManager.DefaultEmoji.SYM_RECENT.getId() + "");
            com.baidu.input.pub.GlobalState.emojiManager.tabIds
                    .get(EmojiTabHolder.mapTabIndex(pageType))
                    .add(EmojiPkgManager.DefaultEmoji.SYM_CHAR_COLLECTION.getId() + "");
            com.baidu.input.pub.GlobalState.emojiManager.tabIds
                    .get(EmojiTabHolder.mapTabIndex(pageType)).add(
                            EmojiPkgManager.DefaultEmoji.SYM_CHAR_HOT.getId() + "");
        }
        
        for (int ii = 0, size = emojiList.size(); ii < size; ii++) {
            com.baidu.input.pub.GlobalState.emojiManager.tabIds
                    .get(EmojiTabHolder.mapTabIndex(pageType)).add(emojiList.get(ii).id + "");
            // For type 0, the bitmap list is overwritten in place by position, so it must already
            // hold at least as many entries as emojiList. The bitmaps come from the id-keyed cache
            // built beforehand.
            if (pageType == 0)
                com.baidu.input.pub.GlobalState.emojiManager.tabBitmaps
                        .get(EmojiTabHolder.mapTabIndex(pageType)).set(ii,
                                bitmapCache.get(emojiList.get(ii).id + ""));
        }
        
        if (currentid != null) {
            // indexOf gives -1 when the remembered id is no longer in the list, and that value is
            // stored.
            int n = com.baidu.input.pub.GlobalState.emojiManager.tabIds
                    .get(EmojiTabHolder.mapTabIndex(pageType)).indexOf(currentid);
            com.baidu.input.pub.GlobalState.settings.setData(statisIndex, n);
        }
        // The cache is emptied once the bitmaps are copied back; cacheBitmaps rebuilds it on the
        // next save.
        if (pageType == 0)
            bitmapCache.clear();
        
        com.baidu.input.pub.GlobalState.emojiManager.save();
    }

    /**
     * Maps each tab id to the bitmap at the same index in the manager's bitmap list, read in the
     * order before saving, so the two lists are treated as parallel.
     */
    public final void cacheBitmaps() {
        bitmapCache = new HashMap<String, Bitmap>();
        for (int ii = 0; ii < com.baidu.input.pub.GlobalState.emojiManager.tabIds
                .get(EmojiTabHolder.mapTabIndex(pageType)).size(); ii++) {
            final String id = com.baidu.input.pub.GlobalState.emojiManager.tabIds
                    .get(EmojiTabHolder.mapTabIndex(pageType)).get(ii);
            final Bitmap bitmap = com.baidu.input.pub.GlobalState.emojiManager.tabBitmaps
                    .get(EmojiTabHolder.mapTabIndex(pageType)).get(ii);
            bitmapCache.put(id, bitmap);
        }
    }
}
