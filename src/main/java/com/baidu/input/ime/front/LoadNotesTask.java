/*
 * Loads the records from a repository in the background and then, back on the main thread, resets
 * the list's loading state, collapses any open row, shows the records and calls register. Clearing
 * pendingItems makes the next clipboard broadcast clone a fresh copy from the refreshed adapter.
 */
package com.baidu.input.ime.front;

import android.os.AsyncTask;
import com.baidu.input.ime.front.note.NoteRepository;

import java.util.List;

/**
 * 加载记录列表并刷新列表的异步任务.
 */
public class LoadNotesTask extends AsyncTask {
    /**
     * 装载的目标ExpandableListView
     */
    final AbsExpandableListView listView;

    /**
     * 构造.
     *
     * @param listView 装载的目标.
     */
    protected LoadNotesTask(AbsExpandableListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first repository passed to execute is read; any others are ignored.
        return loadRecords((NoteRepository[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((List) result);
    }

    @Override
    protected void onProgressUpdate(Object[] params) {
        reportProgress((Integer[]) params);
    }

    /**
     * 从第一个数据源加载全部记录.
     *
     * @param sources 数据源.
     * @return 记录列表.
     */
    protected List loadRecords(NoteRepository... sources) {
        return (sources[0]).getAll();
    }

    /**
     * 应用到界面.
     *
     * @param records 列表数据.
     */
    protected void applyResult(List records) {
        super.onPostExecute(records);
        // The flags change before the collapse and refresh, so code run by those calls already
        // sees the list as loaded and not editing.
        listView.pendingItems = null;
        listView.loading = false;
        listView.loaded = true;
        listView.isEditing = false;
        listView.collapsible.onCollapse();
        listView.refreshListView(records);
        listView.register();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 进度更新.
     *
     * @param values 参数..
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }
}
