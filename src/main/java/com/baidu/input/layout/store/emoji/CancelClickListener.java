/*
 * Handles the cancel button on the symbol-collection add screen. It counts statistic 218 only when
 * no existing text is being edited, then finishes the hosting Activity.
 */
package com.baidu.input.layout.store.emoji;

import android.app.Activity;
import android.view.View;

import com.baidu.Statistics;

class CancelClickListener implements View.OnClickListener {
    final SymCollectionAddLayout layout;

    CancelClickListener(SymCollectionAddLayout layout) {
        this.layout = layout;
    }

    public void onClick(View view) {
        if (layout.editingText == null) {
            Statistics.getInstance().addCount(218);
        }
        ((Activity) layout.getContext()).finish();
    }
}
