package com.baidu.input.ime.front;

import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.RecordDataOperator;
import android.os.AsyncTask;

import java.util.List;

/**
 * Loads all records from the clipboard database and replaces the panel's list.
 */
public class RecordLoadTask extends AsyncTask {
    final ClipboardView panel;

    protected RecordLoadTask(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadRecords((RecordDataOperator[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyRecords((List) obj);
    }

    @Override
    protected void onProgressUpdate(Object[] objArr) {
        reportProgress((Integer[]) objArr);
    }

    protected List<Record> loadRecords(RecordDataOperator... recordDataOperatorArr) {
        // Only the first operator is read, so at least one must be passed.
        return recordDataOperatorArr[0].getAll();
    }

    /**
     * Runs on the UI thread. The list is refreshed with the loaded records before register() is
     * called.
     */
    protected void applyRecords(List<Record> list) {
        super.onPostExecute(list);
        this.panel.refreshListView(list);
        this.panel.register();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void reportProgress(Integer... numArr) {
        super.onProgressUpdate(numArr);
    }
}
