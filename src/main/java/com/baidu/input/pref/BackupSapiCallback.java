package com.baidu.input.pref;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * 备份设置操作
 */
class BackupSapiCallback implements SapiCallBack<SapiResponse> {
    final SettingsBackupPref pref;

    BackupSapiCallback(SettingsBackupPref pref) {
        this.pref = pref;
    }

    /**
     * @param result 登录结果回调
     * @see com.baidu.sapi2.shell.callback.SapiCallBack #onSuccess(Object)
     */
    @Override
    public void onSuccess(SapiResponse result) {
        // Any successful login moves to state 1; the response is not inspected.
        pref.sendState(1);
    }

    /**
     * 网络错误
     * @see com.baidu.sapi2.shell.callback.SapiCallBack #onNetworkFailed()
     */
    @Override
    public void onNetworkFailed() {
        // Network and system failures share state 4, so both take one path.
        pref.sendState(4);
    }

    /**
     * 接口调用错误
     * @param resultCode 错误码
     * @see com.baidu.sapi2.shell.callback.SapiCallBack #onSystemError(int)
     */
    @Override
    public void onSystemError(int resultCode) {
        // resultCode is ignored; the same state as a network failure is sent.
        pref.sendState(4);
    }
}
