/*
 * Hosts the SAPI web view used for WeChat sign-in and receives WeChat SDK callbacks. onCreate
 * reads the login flag, prepares the environment and creates the WeChat api. It then passes the
 * launching intent to the SDK, wires the web view's listeners and, when asked, starts WeChat
 * single sign-on. A successful auth response hands the code and state back to the web view; a
 * failure returns to the recorded caller component if there is one. The activity finishes on stop
 * and on most callbacks, so it does not stay in the background.
 */
package com.baidu.input.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.baidu.SapiViewHelper;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;
import com.baidu.sapi2.SapiWebView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    ///////////////////////////////////////////////////////////////////////////
    // private objects

    static ComponentName loginCallerComponent;
    private SapiWebView sapiWebView;
    /**
     * Read from the "type" extra; LoginAuthListener passes it to NoticeText.clearNotice on
     * success.
     */
    boolean loginFlag = false;

    ///////////////////////////////////////////////////////////////////////////
    // overridden methods of Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginFlag = getIntent().getBooleanExtra("type", false);
        // Runs before setContentView because requestWindowFeature, called inside it, must come
        // before content is set.
        checkEnvironment();
        setContentView(R.layout.layout_sapi_webview);
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // initWxApi must run before handleIntent, which uses the api it creates.
        WXApiHelper.initWxApi(this);
        WXApiHelper.handleIntent(getIntent(), this);
        setupWebView();
    }

    private void setupWebView() {
        SapiViewHelper.setupViews(this, sapiWebView);

        sapiWebView.setOnBackCallback(new BackCallbackListener(this));
        sapiWebView.setOnFinishCallback(new FinishCallbackListener(this));
        sapiWebView.setWeixinHandler(new WeixinHandlerImpl(this));
        sapiWebView.setAuthorizationListener(new LoginAuthListener(this));

        if (getIntent().getBooleanExtra("extra_load_weixin", false)) {
            ComponentName component = getIntent().getParcelableExtra("extra_login_component");
            // Keeps the component only if it belongs to this app's own package, so failure paths
            // relaunch only this app's screens; otherwise the field is cleared.
            loginCallerComponent = component != null
                    && getPackageName().equals(component.getPackageName()) ? component : null;
            sapiWebView.loadWeixinSSOLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent rather than the one that
        // created the activity.
        setIntent(intent);
        WXApiHelper.handleIntent(intent, this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // private

    private void checkEnvironment() {
        ResourceStrings.loadResources(this, true);
        NetworkUtil.checkSdcard(this);
        // Without external storage, the activity shows a toast, finishes and skips the remaining
        // setup.
        if (!GlobalState.hasSDcard) {
            Toast.makeText(this, getString(R.string.sdcard_removed), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            NetworkUtil.getSysParam(getResources());
            NetworkUtil.initDevice(this);
            if (AbsLinkHandler.isContextNull()) {
                // AbsLinkHandler keeps the context it already has; this sets one only when none is
                // present.
                AbsLinkHandler.setContext(this);
            }
            NetworkUtil.isOnline(this);
            NetworkUtil.changeAP(this);
            GlobalState.initState(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that returning to this screen always starts a fresh instance.
        finish();
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // methods of IWXAPIEventHandler

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled here; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 1: send-auth response
        if (1 == baseResp.getType()) {
            if (baseResp.errCode == 0) {
                String state = ((SendAuth.Resp) baseResp).state;
                String code = ((SendAuth.Resp) baseResp).code; //errcode = 0

                // The web view completes the SAPI login with WeChat's code and state, and
                // LoginAuthListener then receives the result.
                sapiWebView.weixinSSOLogin(code, state);
            } else if (loginCallerComponent != null) {
                Intent intent = new Intent();
                intent.setComponent(loginCallerComponent);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else {
            int errCode = baseResp.errCode;
            finish();
        }

    }
}
