package com.baidu.input.ime.editor;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow over the keyboard. A touch outside it dismisses it only once that is turned on.
 */
public class BasePopupWindow extends PopupWindow {

	public BasePopupWindow(View contentView) {
		super(contentView);
	}

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public void setDismissOnOutsideTouch(boolean dismiss) {
		setOutsideTouchable(dismiss);
	}
}
