/*
 * Keeps the search activity in step with its data. A change reloads the history and an
 * invalidation clears it; both then post a query for the current keyword.
 */
package com.baidu.input_letv;

import android.database.DataSetObserver;

class SearchDataSetObserver extends DataSetObserver {
    
    final ImeSearchActivity searchActivity;

    SearchDataSetObserver(ImeSearchActivity activity) {
        searchActivity = activity;
    }
    
    public void onChanged() {
        searchActivity.loadHistory();
        searchActivity.postQuery(searchActivity.keyword);
    }

    public void onInvalidated() {
        searchActivity.historyList.clear();
        searchActivity.postQuery(searchActivity.keyword);
    }
}
