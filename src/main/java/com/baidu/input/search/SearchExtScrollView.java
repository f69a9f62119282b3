package com.baidu.input.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolls the suggestion list and the hot words of the search screen together.
 */
public class SearchExtScrollView extends ScrollView {

	public SearchExtScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
