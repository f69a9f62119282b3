package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.SapiViewHelper;
import com.baidu.sapi2.SapiWebView;

/**
 * The web login screen: the sign-in page in a SapiWebView. The outcome is shown, handed back as
 * the activity result and the screen closes; a WeChat login goes on in WXEntryActivity.
 */
public class ImeAccountActivity extends Activity {
    /** The "type" extra, passed on to the notice update and to a WeChat login. */
    boolean loginType;
    final Handler weixinHandler = new WeixinLoginHandler(this);
    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginType = getIntent().getBooleanExtra("type", false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_sapi_webview);
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiViewHelper.setupViews(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new LoginFinishCallback(this));
        sapiWebView.setAuthorizationListener(new LoginAuthorizationListener(this));
    }

    final void setLoginResult(boolean success) {
        setResult(success ? RESULT_OK : RESULT_CANCELED);
    }
}
