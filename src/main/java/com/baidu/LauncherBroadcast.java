/*
 * Helpers for one custom launcher action. sendLauncherBroadcast sends it with a timestamp extra,
 * registerLauncherReceiver listens for it plus the system close-dialogs broadcast, and
 * isLauncherIntent recognizes either the custom action or a close-dialogs intent whose reason is
 * "homekey". Unregistering takes the same receiver instance that was registered.
 */
package com.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class LauncherBroadcast {

  /**
   * Returns false for a null intent, an empty action, or close-dialogs with any other reason.
   */
  public static boolean isLauncherIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (!TextUtils.isEmpty(action))
        if ("com.baidu.input.entry.launcer".equals(action)) {
          return true;
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
          String reason = intent.getStringExtra("reason");
          if ("homekey".equals(reason))
            return true;
        }
    }
    return false;
  }

  public static void registerLauncherReceiver(Context context, BroadcastReceiver receiver) {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.baidu.input.entry.launcer");
    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    context.registerReceiver(receiver, filter);
  }

  public static void unregisterLauncherReceiver(Context context, BroadcastReceiver receiver) {
    context.unregisterReceiver(receiver);
  }

  public static void sendLauncherBroadcast(Context context) {
    Intent launcherIntent = new Intent();
    launcherIntent.putExtra("timestamp", System.currentTimeMillis());
    launcherIntent.setAction("com.baidu.input.entry.launcer");
    context.sendBroadcast(launcherIntent);
  }
}
