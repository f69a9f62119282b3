/*
 * Closes the grid header. It sets settings flag 2608 to true, removes the header from the grid,
 * and makes the bottom divider inside the header divider visible.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

class HeaderCloseClickListener implements View.OnClickListener {
    final EmojiStoreBaseLayout layout;

    HeaderCloseClickListener(EmojiStoreBaseLayout layout) {
        this.layout = layout;
    }

    public void onClick(View view) {
        GlobalState.settings.setFlag(2608, true);
        // The clicked view's parent must be the header view that was added to the grid, because
        // that parent is what gets removed.
        layout.gridView.removeHeaderView((ViewGroup) view.getParent());
        layout.headerDivider.findViewById(R.id.bottom_devider).setVisibility(View.VISIBLE);
    }
}
