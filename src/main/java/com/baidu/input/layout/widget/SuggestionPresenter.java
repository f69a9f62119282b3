/*
 * Shows search suggestions for the current keyword in a ListView. setHint either shows a cached
 * result or clears the list and starts a network task for baseUrl plus the encoded keyword. When
 * that task succeeds, onStateChange parses its text into result, caches a weak reference to it,
 * and posts a ResultRunnable that calls showResult on the list's thread. result must be set
 * through setResult before any response arrives, because responses are parsed into it rather than
 * creating a new one.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.baidu.input.layout.ciku.cell.CellContainerView;
import com.baidu.input.layout.ciku.cell.CellItem;
import com.baidu.input.layout.ciku.cell.CellView;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.HandlerLinkTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.GlobalState;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

public class SuggestionPresenter implements CellView,TaskStateListener {
    private ListView listView;

    private GridItemAdapter adapter;

    private String baseUrl, keyword;

    private HashMap<String, WeakReference<SuggestionResult>> resultCache;

    private SearchItemFactory itemFactory;

    SuggestionResult result;

    public SuggestionPresenter(Context context, String url,
            View.OnClickListener listener) {
        baseUrl = url;
        keyword = "";
        resultCache = new HashMap<String, WeakReference<SuggestionResult>>();
        listView = new ListView(context);
        listView.setSelector(android.R.color.transparent);
        itemFactory = new SearchItemFactory(context);
        adapter = new GridItemAdapter(context, itemFactory);
        adapter.setListener(listener);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);

        // Bottom padding of 12 scaled pixels.
        listView.setPadding(0, 0, 0, (int)(12* GlobalState.sysScale));
    }

    public void setResult(SuggestionResult result) {
        this.result = result;
    }

    final synchronized void showResult(SuggestionResult result) {
        adapter.addItems(result.getItems(), false);
    }

    /**
     * Null becomes "". A new keyword triggers a lookup, and an empty keyword triggers one every
     * time, while repeating the same non-empty keyword does nothing. Cache entries are weak, so a
     * result that has been collected counts as a miss and is fetched again.
     */
    public synchronized void setHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            hint = "";
        }
        if (!hint.equals(keyword) || "".equals(hint)) {
            keyword = hint;
            WeakReference<SuggestionResult> ref = resultCache.get(hint);
            SuggestionResult result = (ref == null) ? null : ref.get();
            if (result == null) {
                adapter.addItems(null, false);
                requestSuggestions();
            } else {
                showResult(result);
            }
        }
    }

    private void requestSuggestions() {
        HandlerLinkTask task = new HandlerLinkTask();
        // The keyword is form-encoded with the platform default charset, so "a b" becomes "a+b".
        String target = baseUrl + URLEncoder.encode(keyword);
        task.setLinkHandler(new TextResponseHandler(task, (byte) 70,
                target));
        task.setStateListener(this);
        // The tag lets the response be matched to the keyword that asked for it.
        task.setTag(keyword);
        task.bindTask(1);
    }
    public void onStateChange(LinkTask task, int newState) {
        // Only a finished task takes the lock: a task starts, and reports states 1 and 2, under
        // TaskRegistry's lock, which setHint takes inside this one.
        if (newState == 3 && task.isSuccess()) {
            synchronized (this) {
                // Drops responses for an older keyword: if "a" was requested and then "ab", the
                // reply for "a" is ignored. A failed parse caches and shows nothing.
                if (keyword.equals(task.getTag())) {
                    if (result.parse(((HandlerLinkTask) task).getResults()[0])) {
                        resultCache.put(keyword, new WeakReference<SuggestionResult>(
                                result));
                        listView.post(new ResultRunnable(this));
                    }
                }
            }
        }
    }

    /**
     * Re-runs setHint with the current keyword, so it only fetches again when that keyword is
     * empty.
     */
    public void update() {
        setHint(keyword);
    }

    public View getView() {
        return listView;
    }

    public CellItem getCellItem() {
        return CellContainerView.SEARCH_HISTORY_CELL;
    }

    public void attach(CellContainerView container) {

    }

    public void clean() {

    }

    public void onVisible() {

    }
}
