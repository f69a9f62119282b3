/*
 * Loads all clipboard records in the background. On the worker thread, the first
 * RecordDataOperator given to execute reads everything with getAll. On the main thread, the list
 * then goes to the panel's refreshListView, and after that the panel's register is called. The
 * untyped AsyncTask overrides only cast their arguments and forward to the typed helpers.
 */
package com.baidu.input.ime.front;

import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.RecordDataOperator;
import android.os.AsyncTask;

import java.util.List;

public class RecordLoadTask extends AsyncTask {
    final ClipboardView panel;

    protected RecordLoadTask(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    protected Object doInBackground(Object[] operators) {
        return loadRecords((RecordDataOperator[]) operators);
    }

    @Override
    protected void onPostExecute(Object records) {
        applyRecords((List) records);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    protected List<Record> loadRecords(RecordDataOperator... operators) {
        // Only the first operator is read; calling execute with no operators fails with an index
        // error.
        return operators[0].getAll();
    }

    protected void applyRecords(List<Record> list) {
        super.onPostExecute(list);
        this.panel.refreshListView(list);
        this.panel.register();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }
}
