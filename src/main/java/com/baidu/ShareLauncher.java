/*
 * Entry point for sharing: after a network check it creates a ShareTask, gives it the listener and
 * starts it, keeping the task so cancel can reach it. ShareTask also uses findActivityName to send
 * an intent straight to another app's share activity.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import java.util.List;

public class ShareLauncher extends ShareViewFactory {
  private ShareTask shareTask;

  public void share(Context context, ShareListener listener,
      String shareParam, byte shareType, int mode) {
    if (checkNetwork(context)) {
      shareTask = new ShareTask(context, shareParam, mode);
      shareTask.setListener(listener);
      shareTask.share(shareType);
    }
  }

  /**
   * Reads GlobalState.netStat after the NetworkUtil.isOnline call; zero or below counts as
   * offline, shows a short toast and returns false, so no task is made.
   */
  private boolean checkNetwork(Context context) {
    boolean result = false;
    NetworkUtil.isOnline(context);
    if (GlobalState.netStat <= 0) {
      Toast.makeText(context, ResourceStrings.infoNames[40],
          Toast.LENGTH_SHORT).show();
    } else {
      result = true;
    }
    return result;
  }

  public void cancel() {
    if (shareTask != null)
      shareTask.cancel();
  }

  /**
   * Returns the class name of the first resolved activity whose package name, trimmed, equals
   * filterPkgName, or null when none match.
   */
  public static String findActivityName(Context context, Intent rIntent, String filterPkgName) {
    String activityName = null;
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> lst = pm.queryIntentActivities(rIntent, 0);

    for (int i = 0; i < lst.size(); i++) {
      String full_pkgname = lst.get(i).activityInfo.packageName;
      String pkgname = lst.get(i).activityInfo.name;

      if (full_pkgname.trim().equals(filterPkgName))
        return pkgname;
    }
    return activityName;
  }
}
