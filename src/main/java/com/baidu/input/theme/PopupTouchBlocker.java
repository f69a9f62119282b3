/*
 * Consumes every touch on the view it is set on by always returning true, so that view's own touch
 * handling never runs.
 */
package com.baidu.input.theme;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchBlocker implements View.OnTouchListener {
  final SkinDetailPopupView popup;

  PopupTouchBlocker(SkinDetailPopupView popupView) {
    popup = popupView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
