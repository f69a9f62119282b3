/*
 * The manager's callback for its core and full permission requests. If the core permissions are
 * still missing after a result, it opens this app's system details settings page and shows a long
 * toast saying which permission is missing.
 */
package com.baidu;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;
import com.baidu.util.ToastUtil;

class PermissionDeniedHandler implements PermissionCallback {

    final PermissionManager manager;

    PermissionDeniedHandler(PermissionManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onResult(boolean[] grantResults, int errorCode) {

        // The decision comes from a fresh check rather than from grantResults, so a result where
        // everything is already granted does nothing.
        if (!manager.hasCorePermissions()) {//核心权限未获取弹出权限设置页面，提示信息
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package",
                    GlobalState.packageName, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalState.getAppContext().startActivity(intent);
            String tip = GlobalState.getAppContext().getResources().getString(R.string.permission_core);
            // Both requests list storage first and phone state second, so indexes 0 and 1 map to
            // those two. Storage denied with phone granted shows the storage tip, and the reverse
            // shows the phone tip. Both denied, or fewer than two results, keep the general core
            // tip.
            if (grantResults != null && grantResults.length >= 2) {
                if (!grantResults[0] && grantResults[1]) {
                    tip = GlobalState.getAppContext().getResources().getString(R.string.permission_storage);
                } else if (grantResults[0] && !grantResults[1]) { 
                    tip = GlobalState.getAppContext().getResources().getString(R.string.permission_phone);
                }
            }

            ToastUtil.show(GlobalState.getAppContext(),
                tip, android.widget.Toast.LENGTH_LONG);
        }

    }
}
