// Stand-in for the account SDK's SapiCallBack: result of an account request.
package com.baidu.sapi2.shell.callback;

public interface SapiCallBack<T> {

    void onSuccess(T result);

    void onNetworkFailed();

    void onSystemError(int resultCode);
}
