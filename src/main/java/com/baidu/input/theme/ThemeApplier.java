/*
 * Starts a share task for a theme after checking the network and keeps the most recent task so
 * cancelApply can stop it. Static helpers test whether a theme has a usable preview and find a
 * package's activity for an intent.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.HistoryCounter;
import com.baidu.ShareListener;
import com.baidu.ShareViewFactory;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;
import java.util.List;

/**
 * 皮肤应用类。
 * 
 */
public class ThemeApplier extends ShareViewFactory {

    private ThemeShare currentApplier;

    /**
     * 应用皮肤函数。
     * 
     * @param context
     *            应用皮肤时的界面上下文。
     * @param listener
     *            皮肤应用的监听事件接收器。
     * @param info
     *            需要应用的皮肤信息。
     * @param type
     *            皮肤分享类型标志位。
     */
    public void applyTheme(Context context, ShareListener listener,
            ThemeInfo info, byte type) {
        // Offline shows a toast and creates no task, so currentApplier keeps any earlier task.
        if (!checkNetwork(context)) {
            return;
        }

        if (info == null) {
            return;
        }
        // An entry with a token goes to ThemeShareTask, any other to CustomSkinShareTask.
        if (info.token != null) { // 皮肤
            currentApplier = new ThemeShareTask(context, info);
        } else {
            currentApplier = new CustomSkinShareTask(context, info);
        }
        currentApplier.setShareListener(listener);
        currentApplier.setShareType(type);
        // Share type 6 is not counted.
        if (type != 6) {
            HistoryCounter.getInstance().incrementById(50039, type);
        }

    }

    /**
     * The return value of NetworkUtil.isOnline is ignored; the result comes from
     * GlobalState.netStat read right after, with zero or below treated as offline.
     */
    private boolean checkNetwork(Context context) {
        boolean result = false;
        NetworkUtil.isOnline(context);
        if (GlobalState.netStat <= 0) {
            Toast.makeText(context, ResourceStrings.infoNames[40], Toast.LENGTH_SHORT)
                    .show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only the most recently started task can be cancelled.
     */
    public void cancelApply() {
        if (currentApplier != null) {
            currentApplier.cancelShare();
        }
    }

    /**
     * True only for sourceType other than 1 and 3, and only with a non-empty thumbUrl or an
     * existing regular file at filePath.
     */
    public static boolean isThemeAvailable(ThemeInfo theme) {
        boolean available = false;
        if (theme != null) {
            if (theme.sourceType != 3
                    && theme.sourceType != 1) {
                if (theme.thumbUrl != null && !TextUtils.isEmpty(theme.thumbUrl)) {
                    available = true;
                } else if (theme.filePath != null) {
                    File file = new File(theme.filePath);
                    if (file.exists() && file.isFile()) {
                        available = true;
                    }
                }
            }
        }
        return available;
    }

    /**
     * Returns the name of the first resolved activity whose package, trimmed, equals packName, or
     * null when none match, including when packName is null.
     */
    public static String findActivityName(Context context, Intent intent,
            String packName) {
        String activityName = null;
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            String packageName = info.activityInfo.packageName;
            String name = info.activityInfo.name;
            if (packageName.trim().equals(packName)) {
                activityName = name;

                break;
            }
        }
        return activityName;

    }
}
