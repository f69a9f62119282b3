// Stand-in for the account SDK's AuthorizationListener: outcome of a sign-in page.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {

    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);
}
