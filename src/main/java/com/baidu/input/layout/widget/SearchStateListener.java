/*
 * Callback that SearchBarController calls with each state it dispatches.
 */
package com.baidu.input.layout.widget;

public interface SearchStateListener {

	void onStateChanged(SearchBarController controller, int state);
}
