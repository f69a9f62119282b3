/*
 * Handles a broadcast whose data is a package URI: it takes the package name from the
 * scheme-specific part and cancels the cached notifications that match that name.
 */
package com.baidu.input_letv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.input.noti.NotificationCache;

/**
 * 推荐的应用装好后，撤下推荐它的通知（类型48）。
 */
class ImeAppRecommendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkgName = intent.getData() == null ? null
                : intent.getData().getSchemeSpecificPart();
        // A missing URI or an empty name does nothing. The cache is loaded first, so
        // cancelMatching sees the stored notifications.
        if (!TextUtils.isEmpty(pkgName)) {
            NotificationCache cache = NotificationCache.getInstance();
            cache.ensureLoaded();
            cache.cancelMatching(48, 0, pkgName);
        }
    }
}
