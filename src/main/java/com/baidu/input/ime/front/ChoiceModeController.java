/*
 * Toggles multi-select mode on an AbsExpandableListView. When the mode actually changes, it clears
 * the selected items, refreshes the selection text, swaps which of normalBar and selectionBar is
 * visible, and on Honeycomb and later sets the inner list's choice mode to multiple or none.
 */
package com.baidu.input.ime.front;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

class ChoiceModeController implements SelectionController {
    final AbsExpandableListView listView;
    private boolean choiceMode;

    ChoiceModeController(AbsExpandableListView listView)
    {
        this.listView = listView;
        this.choiceMode = false;
    }

    @Override
    public void setSelectionMode(boolean isSelectionMode) {
        // A repeated call with the current mode returns early, so the selection is not cleared and
        // the bars are not toggled again.
        if (choiceMode == isSelectionMode)
        {
            return;
        }

        choiceMode = isSelectionMode;

        // Clear selection data.
        listView.selectedItems.clear();
        listView.updateSelectedText();

        // Show or hide buttons for ChoiceMode.
        if (choiceMode) {
            listView.normalBar.setVisibility(View.GONE);
            listView.selectionBar.setVisibility(View.VISIBLE);
        } else {
            listView.normalBar.setVisibility(View.VISIBLE);
            listView.selectionBar.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            listView.expandableListView.setChoiceMode(isSelectionMode ?
                    AbsListView.CHOICE_MODE_MULTIPLE :
                        AbsListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public boolean isSelectionMode() {
        return choiceMode;
    }

}
