/*
 * Login callback for clearing the settings backup. On success it starts a BackupClearHandler
 * request and stores it as the preference's linkHandler; on a network or system failure it sends
 * message 2 to the preference's handler, which shows the retry dialog.
 */
package com.baidu.input.pref;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * 清空设置备份操作
 */
class ClearSapiCallback implements SapiCallBack<SapiResponse> {
    final SettingsClearPref pref;

    ClearSapiCallback(SettingsClearPref pref) {
        this.pref = pref;
    }

    /**
     * @param result 登录结果回调
     * @see com.baidu.sapi2.shell.callback.SapiCallBack #onSuccess(Object)
     */
    @Override
    public void onSuccess(SapiResponse result) {
        pref.linkHandler = new com.baidu.input.network.BackupClearHandler(pref);
        pref.linkHandler.connect();
    }

    /**
     * 网络错误
     * @see com.baidu.sapi2.shell.callback.SapiCallBack #onNetworkFailed()
     */
    @Override
    public void onNetworkFailed() {
        pref.mHandler.sendEmptyMessage(2);
    }

    /**
     * 接口调用错误
     * @param resultCode 错误码
     * @see com.baidu.sapi2.shell.callback.SapiCallBack #onSystemError(int)
     */
    @Override
    public void onSystemError(int resultCode) {
        // resultCode is ignored, so a system error gets the same retry dialog as a network
        // failure.
        pref.mHandler.sendEmptyMessage(2);
    }
}
