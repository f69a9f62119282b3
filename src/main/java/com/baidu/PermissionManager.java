/*
 * Coordinates runtime permission requests for the IME through a lazily created singleton that runs
 * one core or full request at a time. requestPermissions stores the permissions, a results array
 * and a callback. requestMissingPermissions then marks entries already granted and either finishes
 * at once or starts ImePermissionActivity with the missing list and a fresh request code.
 * onPermissionsResult copies the results for a matching code, invokes the callback and resets the
 * busy state. Core and full requests report through PermissionDeniedHandler. The check helpers
 * send the user to the app settings page when a permission is missing.
 */
package com.baidu;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImePermissionActivity;
import com.baidu.util.ToastUtil;

import java.util.ArrayList;

/**
 * ime权限管理. 所有需要申请权限的地方尽量通过此类封装.
 */
public class PermissionManager {

    /**
     * Set before a core or full request starts and cleared by reset, so repeated calls are ignored
     * until the current request finishes.
     */
    private boolean requesting;// 请求状态
    /**
     * -1 while idle; otherwise the code passed to ImePermissionActivity, which onPermissionsResult
     * must receive back for the results to be recorded.
     */
    private int requestCode;// 请求码
    private PermissionCallback callback;
    /**
     * Shared by both built-in requests; it gets this manager so it can re-check the core
     * permissions after each result.
     */
    private PermissionCallback internalCallback = new PermissionDeniedHandler(
            this);

    private String[] permissions;
    /**
     * Parallel to permissions: index i is true when permissions[i] is granted. reset leaves it
     * unchanged.
     */
    private boolean[] grantResults;
    /**
     * Only ever set to 0 in this class, so callbacks receive 0.
     */
    private int mErrorCode;

    private Context mContext;

    private static PermissionManager instance;

    public static final PermissionManager getInstance() {
        if (instance == null) {
            // The constructor reads the app context from GlobalState, so that context must exist
            // before the first call.
            instance = new PermissionManager();
        }
        return instance;
    }

    private PermissionManager() {
        mContext = GlobalState.getAppContext();
        reset();
    }

    /**
     * @return true if system busy for requesting permission.
     */
    public final boolean isRequesting() {
        return requesting;
    }

    /**
     * is permission granted.
     * 
     * @param permission
     * @return boolean
     */
    public final boolean hasPermission(String permission) {
        return hasAllPermissions(new String[] { permission });
    }

    /**
     * are all permissions granted.
     * 
     * @param permissions
     *            permissions to check.
     * @return true if all of the permissions is granted, false if null or empty.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final boolean hasAllPermissions(String[] permissions) {
        // Every entry is checked, since &= does not short-circuit. A null or empty array gives
        // false rather than true. checkSelfPermission is an API 23 Context method, hence the
        // TargetApi annotation.
        boolean result = true;
        int len = permissions == null ? 0 : permissions.length;
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                result &= mContext
                        .checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * is core permission granted.
     * 
     * @return true if core permission is granted.
     */
    public final boolean hasCorePermissions() {
        return hasAllPermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE });
    }

    /**
     * request core permission.
     */
    public final void requestCorePermissions() {
        if (!requesting) {// 如果请求中，忽略
            requesting = true;
            // The order storage, then phone state, is what PermissionDeniedHandler relies on when
            // choosing its tip.
            requestPermissions(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE }, internalCallback);
        }
    }

    /**
     * request all permissions in IME.
     */
    public final void requestAllPermissions() {
        if (!requesting) {// 如果请求中，忽略
            // Flag 2711 lets the full request run at most once. When the flag is already set,
            // nothing is requested and requesting stays false.
            if (!GlobalState.settings.getFlag(2711)) {
                requesting = true;
                GlobalState.settings.setFlag(2711, true);
                requestPermissions(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA }, internalCallback);
            }
        }
    }

    /**
     * 拥有权限 true else false
     */
    public final boolean checkPermissionOrGoToSettings(String permission, String tip) {
        // When the permission is missing, nothing is requested here: the settings page opens in a
        // new task, tip is shown, and the caller gets false.
        if (!hasPermission(permission)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package",
                    GlobalState.packageName, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            GlobalState.getAppContext().startActivity(intent);
            ToastUtil.show(GlobalState
                    .getAppContext(), tip,
                    Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    public final boolean checkPermission(String permission, int tipId) {
        // tipId is a string resource id, resolved with the app context before delegating.
        return checkPermissionOrGoToSettings(permission,
                mContext.getResources().getString(tipId));
    }

    /**
     * 请求给定的权限.
     * 
     * @see onPermissionsResult
     */
    private final void requestPermissions(String[] permissions, PermissionCallback callback) {
        // Fails fast on empty input; the callers here pass fixed, non-empty arrays.
        if (permissions == null || permissions.length <= 0) {
            throw new RuntimeException("permissions cannot be null or empty!");
        }

        // The callback and results must be in place before requestMissingPermissions, because it
        // calls finishRequest synchronously when nothing is missing.
        this.callback = callback;
        this.permissions = permissions;
        this.grantResults = new boolean[this.permissions.length];
        requestMissingPermissions();
    }

    /**
     * on permission requested result return.
     * 
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public final void onPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {

        // With a non-matching code the results are not copied, but finishRequest still runs. The
        // callback then sees only the entries pre-filled as already granted, and requesting is
        // cleared.
        if (requestCode == this.requestCode) {// 请求码匹配.
            int len = permissions == null ? 0 : permissions.length;
            // Results are applied only when both arrays have the same length; a null permissions
            // array counts as length 0.
            if (grantResults.length == len) {
                for (int i = 0; i < len; i++) {
                    setPermissionResult(permissions[i],
                            grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            }
        }
        // 调用回调，并执行善后事宜.
        finishRequest();
    }

    /**
     * reset manager.
     */
    public final void reset() {
        requesting = false;
        requestCode = -1;
        mErrorCode = 0;
    }

    /**
     * 调用回调和执行善后事宜.
     */
    private final void finishRequest() {
        // reset clears only the busy flag, the request code and the error code. The callback and
        // results persist until the next requestPermissions.
        if (callback != null) {
            callback.onResult(grantResults, mErrorCode);
        }

        reset();
    }

    /**
     * set request result.
     * 
     * @param permission
     * @param granted
     */
    private final void setPermissionResult(String permission, boolean granted) {
        // Every slot holding the name is updated, so a duplicated permission gets the same result
        // in each slot; names not in the current request are ignored.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permission)) {
                grantResults[i] = granted;
            }
        }
    }

    /**
     * 申请没有拥有的权限. 如有缺失的权限，拉起权限申请Activity并返回请求码，
     * 需等待onPermissionsResult回调；如全部已有权限，立即执行回调并返回-1.
     * 
     * @return int 返回请求码requestCode, 或-1.
     */

    @TargetApi(Build.VERSION_CODES.M)
    private final int requestMissingPermissions() {
        if (permissions != null && permissions.length > 0) {
            ArrayList<String> mMissingList = null;
            int loop = permissions.length;
            for (int i = 0; i < loop; i++) {
                String permission = permissions[i];
                // A null entry is reported as denied and is never requested.
                if (permission != null) {
                    if (mContext.checkSelfPermission(permission) !=
                            PackageManager.PERMISSION_GRANTED) {
                                if (mMissingList == null) {
                                    mMissingList = new ArrayList<>(loop);
                                }
                        mMissingList.add(permission);
                    } else {
                        grantResults[i] = true;
                    }
                } else {
                    grantResults[i] = false;
                }
            }

            if (mMissingList != null && mMissingList.size() > 0) {
                // 拉起权限申请Activity
                Intent intent = new Intent(mContext, ImePermissionActivity.class);
                // CLEAR_TASK together with NEW_TASK starts the activity in a fresh task. NEW_TASK
                // is required when starting from a non-activity context such as the app context.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("permission", mMissingList);
                // The code is the absolute value of the current time truncated to int, so
                // successive requests normally get different codes.
                int code = Math.abs((int) System.currentTimeMillis());
                requestCode = code;
                intent.putExtra("permission_code", code);
                mContext.startActivity(intent);

                return code;
            } else {// 全部已经有权限，直接执行回调
                // Nothing is missing: the callback fires now, requesting is cleared, and the
                // method then returns -1.
                finishRequest();
            }
        }

        return -1;
    }

}
