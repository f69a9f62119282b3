/*
 * Handles a tap on a category view by selecting the index stored in that view's tag.
 */
package com.baidu.input.layout.widget;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
    final CategorySelector selector;

    CategoryClickListener(CategorySelector cateUI) {
        selector = cateUI;
    }

    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Tapping the category that is already selected is ignored, so the selection listener
        // fires only on a change.
        if (selector.mSelection != position) {
            selector.setSelection(position);
        }
    }
}
