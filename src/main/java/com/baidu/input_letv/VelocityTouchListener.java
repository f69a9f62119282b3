/*
 * Touch listener that tracks horizontal speed on the search page and hides the soft keyboard when
 * the X velocity exceeds 750 pixels per second. The tracker is stored on the activity, created on
 * the first move and released on up or cancel. The listener always returns false, so other
 * handlers still receive the event.
 */
package com.baidu.input_letv;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

class VelocityTouchListener implements View.OnTouchListener {
  final ImeSearchActivity activity;

  VelocityTouchListener(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
          if(activity.velocityTracker!= null) {
            activity.velocityTracker.recycle();
            activity.velocityTracker = null ;
          }
        break;
      case MotionEvent.ACTION_DOWN:
        break;

      case MotionEvent.ACTION_MOVE:
        if (activity.velocityTracker == null) {
          activity.velocityTracker = VelocityTracker.obtain();
        }
        activity.velocityTracker.addMovement(event);
        // Units of 1000 give pixels per second; for example, 30 px covered in 20 ms is 1500, which
        // is over the threshold.
        activity.velocityTracker.computeCurrentVelocity(1000); //1000ms
        if(activity.velocityTracker.getXVelocity()>750) {
          activity.hideSoftKeyboard(activity.searchEdit);
        }
      default:
        break;
    }
    return false;
  }
}
