/*
 * Advances the banner's auto-scroll one screen per message and reschedules itself after
 * scrollInterval while auto-scrolling stays on.
 */
package com.baidu.input.layout.store.boutique;

import android.os.Handler;
import android.os.Message;

class BannerScrollHandler extends Handler {
  
  final BannerLayout layout;

  BannerScrollHandler(BannerLayout l) {
    super();
    layout = l;
  }

  @Override
  public void handleMessage(Message msg) {
    // A message whose what differs from the layout's current scrollMessageId is ignored, so
    // changing that id drops ticks already queued.
    if (layout.isAutoScrolling && layout.scrollMessageId == msg.what) {

      if (layout.nextScreen == -1 && layout.currentScreen == 0) {
        // 第一次时，循环到第二张图处
        layout.nextScreen = 1;
      } else {
        layout.currentScreen = layout.nextScreen;
        int totalCount = layout.getChildCount();
        if (totalCount == 0) {
          // With no children it returns without rescheduling, which ends the scroll loop.
          return;
        }
        // With 3 children the targets go 1, then 2, then (2 + 1) % 3 = 0, which jumps back to the
        // first screen.
        layout.nextScreen = (layout.nextScreen + 1) % totalCount;
      }

      if (layout.nextScreen == 0) {
        layout.snapToFirstScreen();
      } else {
        layout.snapToScreen(layout.nextScreen);
      }

      if (layout.isAutoScrolling) {
        layout.handler.sendEmptyMessageDelayed(layout.scrollMessageId, layout.scrollInterval);
      }
    }
  }
}
