// Stand-in for the account SDK's SapiWebView: sign-in page view; no sign-in service is reached, so no sign-in succeeds.
package com.baidu.sapi2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SapiWebView extends WebView {

    /**
     * Error code given to the authorization listener when a sign-in cannot be completed.
     */
    public static final int ERROR_NO_SERVICE = -1;

    private View noNetworkView;
    private View timeoutView;
    private ProgressBar progressBar;
    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private WeixinHandler weixinHandler;
    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    public void setTimeoutView(View view) {
        timeoutView = view;
    }

    /**
     * Shows the bar over the page, placed by its own layout parameters.
     */
    public void setProgressBar(ProgressBar bar) {
        if (progressBar != null) {
            removeView(progressBar);
        }
        progressBar = bar;
        addView(bar);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setWeixinHandler(WeixinHandler handler) {
        weixinHandler = handler;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /**
     * Starts sign-in through the WeChat app; the handler hears when that app is not installed.
     */
    public void loadWeixinSSOLogin() {
        if (weixinHandler != null
                && !WXAPIFactory.createWXAPI(getContext(), null, false).registerApp(null)) {
            weixinHandler.handleNotInstall();
        }
    }

    /**
     * Ends a WeChat sign-in with the code that the WeChat app returned. No sign-in service
     * answers here, so the listener hears of a failure.
     */
    public void weixinSSOLogin(String code, String state) {
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_NO_SERVICE, "no sign-in service");
        }
    }

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface WeixinHandler {
        void handleNotInstall();

        void handleServerError(String errorCode);
    }
}
