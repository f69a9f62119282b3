/*
 * Forwards a tap on a search hint to CellSearchLayout.showSearch with the tapped TextView's text;
 * taps on other views do nothing.
 */
package com.baidu.input.layout.ciku.cell;

import android.view.View;
import android.widget.TextView;

class SearchClickListener implements View.OnClickListener{
    final CellSearchLayout owner;
	SearchClickListener(CellSearchLayout ownerView){
	    owner = ownerView;
	}
	@Override
	public void onClick(View hintItem) {
		if(hintItem instanceof TextView){
			TextView hint = (TextView) hintItem;
			owner.showSearch(hint.getText().toString());
		}
	}
	
}
