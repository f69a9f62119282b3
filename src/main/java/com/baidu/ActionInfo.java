/*
 * Plain holder for one action: an icon value, a title and the PendingIntent tied to it.
 */
package com.baidu;

import android.app.PendingIntent;

public class ActionInfo {
  public int icon;
  public CharSequence title;
  public PendingIntent actionIntent;
}
