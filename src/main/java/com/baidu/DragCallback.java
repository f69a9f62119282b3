package com.baidu;

/**
 * Data behind a list whose items can be checked and dragged into a new order.
 */
public interface DragCallback {
	void loadData();

	void setSelected(int selectedIndex, boolean isChecked);

	void reset();

	boolean isMovable(int position);

	void onRelease();
}
