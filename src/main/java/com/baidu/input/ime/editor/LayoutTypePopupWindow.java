/*
 * A PopupWindow that can switch its window type to an application sub-panel just before
 * showAtLocation. It does so by calling setWindowLayoutType through reflection. This happens only
 * while allowLayoutType is true and either GlobalState.isFixedLayout() or the force flag holds.
 */
package com.baidu.input.ime.editor;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ReflectUtils;

public class LayoutTypePopupWindow extends PopupWindow {
	private boolean allowLayoutType = true;
	private boolean forceLayoutType = false;

	public LayoutTypePopupWindow(View root) {
		super(root);
		// setAttachedInDecor exists from API 22; only this constructor turns decor attachment off.
		if (GlobalState.sdkVersion >= 22 && GlobalState.targetSdkVersion >= 22)
			setAttachedInDecor(false);
	}

	public LayoutTypePopupWindow(View view, int width, int height) {
		super(view, width, height);
	}

	public void setAllowLayoutType(boolean allow) {
		allowLayoutType = allow;
	}

	public void setForceLayoutType(boolean force) {
		forceLayoutType = force;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (shouldSetLayoutType()) {
			ReflectUtils.invokeMethod(PopupWindow.class, this,
					"setWindowLayoutType", new Class[] { int.class },
					WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
		}

		super.showAtLocation(parent, gravity, x, y);
	}

	private boolean shouldSetLayoutType() {
		return allowLayoutType
				&& (GlobalState.isFixedLayout() || forceLayoutType);
	}
}
