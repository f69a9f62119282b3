/*
 * Handles the save button on the symbol-collection add screen. It counts statistic 216 for a new
 * entry, then validates the typed text. Only valid text is saved, after which the Activity closes
 * with a scale-out exit animation.
 */
package com.baidu.input.layout.store.emoji;

import android.app.Activity;
import android.view.View;

import com.baidu.Statistics;
import com.baidu.input_letv.R;

class SaveClickListener implements View.OnClickListener {
    final SymCollectionAddLayout layout;

    SaveClickListener(SymCollectionAddLayout layout) {
        this.layout = layout;
    }

    public void onClick(View view) {
        if (layout.editingText == null) {
            Statistics.getInstance().addCount(216);
        }
        // If validation fails, nothing is saved and the screen stays open.
        if (layout.validateCollectionText(layout.collectionEditText.getText()
                .toString())) {
            // The text is saved before finish so the entry is stored before the screen goes away.
            layout.savaSymCollection(layout.collectionEditText.getText().toString());
            ((Activity) layout.getContext()).finish();
            ((Activity) layout.getContext()).overridePendingTransition(0,
                    R.anim.sym_scale_out);
        }
    }
}
