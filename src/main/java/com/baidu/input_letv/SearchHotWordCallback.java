/*
 * Runs a search for a clicked hot word. It fills the search box, records counters, and starts the
 * search with a hot-word source marked as automatic input.
 */
package com.baidu.input_letv;

import android.view.View;

import com.baidu.DataFileCache;
import com.baidu.input.search.CSrc;
import com.baidu.input.search.HotWordClickListener;

class SearchHotWordCallback implements HotWordClickListener {
    
    final ImeSearchActivity searchActivity;
    
    SearchHotWordCallback(ImeSearchActivity activity) {
        searchActivity = activity;
    }

    public void onHotWordClick(View view, String word) {
        // A null word is ignored.
        if (word != null) {
            searchActivity.searchEdit.setText(word);
            if (searchActivity.isOptionReady()) {
                // Counter 76 is added only when the option store is ready. The cache writes 4
                // every time and 22 only when autoSearched is set; the numbers are passed as is.
                ImeSearchActivity.option.addShort(76);
            }
            DataFileCache.getInstance().write(4);
            if (searchActivity.autoSearched) {
                DataFileCache.getInstance().write(22);
            }
            CSrc cSrc = new CSrc(CSrc.SubdivisionSource.SEARCH_SDK_HOT, CSrc.InputType.AUTO);
            searchActivity.searchKeyword(word, cSrc, false);
        }
    }
}
