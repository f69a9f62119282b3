package com.baidu.input.theme;

import android.view.View;
import android.widget.TextView;

/**
 * Hint entries are TextViews, and tapping one searches skins for its text; other views are
 * ignored.
 */
class SuggestionListener implements View.OnClickListener {
    final SkinSearchPage owner;

    SuggestionListener(SkinSearchPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View hintItem) {
        if (hintItem instanceof TextView) {
            owner.showSearch(((TextView) hintItem).getText().toString());
        }
    }
}
