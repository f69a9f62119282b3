/*
 * Touch listener that returns true for every event, consuming all touches on the view it is set
 * on.
 */
package com.baidu.input.layout.store.boutique;

import android.view.MotionEvent;
import android.view.View;

class BoutiqueTouchListener implements View.OnTouchListener {
  
  final BoutiqueDetailView view;

  BoutiqueTouchListener(BoutiqueDetailView v) {
    view = v;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }

}
