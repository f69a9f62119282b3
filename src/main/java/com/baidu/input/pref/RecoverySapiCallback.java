package com.baidu.input.pref;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * 恢复设置备份操作
 */
class RecoverySapiCallback implements SapiCallBack<SapiResponse> {
    final SettingsRecoveryPref pref;

    RecoverySapiCallback(SettingsRecoveryPref pref) {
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
        // Failures send state 5 here, whereas backup failures send 4.
        pref.sendState(5);
    }

    /**
     * 接口调用错误
     * @param resultCode 错误码
     * @see com.baidu.sapi2.shell.callback.SapiCallBack #onSystemError(int)
     */
    @Override
    public void onSystemError(int resultCode) {
        // resultCode is ignored; the same state as a network failure is sent.
        pref.sendState(5);
    }
}
