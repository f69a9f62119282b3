/*
 * Chooses one notification implementation once, at class load, by API level: styled from Jelly
 * Bean, progress from Ice Cream Sandwich, base below that.
 */
package com.baidu;

import android.os.Build;

public class PlatformHolder {

  static NotificationImpl platform;

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      platform = new NotificationImplStyled();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      platform = new NotificationImplProgress();
    } else {
      platform = new NotificationImplBase();
    }
  }
}
