/*
 * Handles taps in a symbol list. The tapped entry is looked up by position in symbols, so that
 * list must follow the adapter's order.
 */
package com.baidu.input.ime.front;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.input.ime.front.recognition.SymbolData;

import java.util.List;

class SymbolItemClickListener implements AdapterView.OnItemClickListener {
    final ClipExpandableListView clipListView;
    final List symbols;

    SymbolItemClickListener(ClipExpandableListView clipListView, List symbols)
    {
        this.clipListView = clipListView;
        this.symbols = symbols;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The same SymbolData is passed as both arguments. Then the symbol popup is closed if it
        // is showing.
        clipListView.shortcutOpt(clipListView.mContext,
                (SymbolData) symbols.get(position),
                (SymbolData) symbols.get(position));
        if (clipListView.symbolPopup != null && clipListView.symbolPopup.isShowing())
        {
            clipListView.symbolPopup.dismiss();
        }
    }
}
