/*
 * Forwards a click on one hot word button to the owning view's listener, if one is set.
 */
package com.baidu.input.search;

import android.view.View;

class HotWordClickHandler implements View.OnClickListener {

	final HotWordButton button;
	final SearchHotWordsView owner;

	HotWordClickHandler(SearchHotWordsView owner, HotWordButton btn) {
		this.owner = owner;
		this.button = btn;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			// Text is read at click time, so it matches any text swap balanceRows made after this
			// handler was created.
			owner.listener.onHotWordClick(button, button.getText().toString());
		}
	}
	
}
