/*
 * Puts a detail view in a full-screen popup window that the detail popup controls through its load
 * callback. It is shown centered over the owning layout.
 */
package com.baidu.input.theme;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

class ThemePopupWindow extends PopupWindow implements LoadCallback {
  final ThemeDetailLayout owner;

  ThemePopupWindow(ThemeDetailLayout outer, View view) {
    super(view, ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT);
    owner = outer;
  }

  @Override
  public void showCentered() {
    // Anchors on the owning layout, which must be attached to a window before this is called.
    showAtLocation(owner, Gravity.CENTER, 0, 0);
  }

  @Override
  public boolean isPopupShowing() {
    return super.isShowing();
  }

  @Override
  public void dismissPopup() {
    super.dismiss();
  }
}
