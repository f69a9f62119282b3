/*
 * Base for the pages of an ImeLayoutActivity: each subclass builds its view and reacts to
 * activation, page index, hide and refresh calls, with the activity fixed at construction.
 */
package com.baidu;

import android.view.View;

import com.baidu.input_letv.ImeLayoutActivity;

public abstract class LayoutPage {

	private ImeLayoutActivity activity;
	
	public LayoutPage(ImeLayoutActivity activity) {
		this.activity = activity;
	}
	
	public final ImeLayoutActivity getActivity() {
		return activity;
	}
	
	abstract public void setActive(boolean active); 

	abstract public void setPageIndex(int index);

	abstract public void onHide();
	
	abstract public View createPageView();
	
	abstract public int getPageCount();
	
	abstract public void refreshPage();
}
