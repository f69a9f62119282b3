package com.baidu;

/**
 * grantResults follows the order of the requested permissions array.
 */
public interface PermissionCallback {
    /**
     * 权限申请结果回调
     * 
     * @param grantResults 各权限是否已授予
     * @param errorCode 错误码
     */
    public void onResult(boolean[] grantResults, int errorCode);
}
