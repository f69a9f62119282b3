/*
 * Shows an OAuth authorization page in a WebView, keeps its own back and forward history, and
 * hands on the authorization code once the redirect page has loaded. setupView builds the
 * authorize URL from the SDK's app id and scope, loads it, and wires the toolbar buttons to two
 * URL lists: mLoadUrl holds visited pages with the current one last, and mBackUrl holds pages
 * stepped back from, newest last. MyWebViewClient adds to mLoadUrl as links are followed and sends
 * sms: and tel: links to other apps. On the redirect page it starts the loading activity with the
 * code and closes this one. The network state saved in onPause is compared in onStart to decide
 * whether to reload.
 */
package com.letv.accountoauth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.accountoauth.LeAccountOauthSDK;
import com.letv.accountoauth.request.RequestUtil;
import com.letv.accountoauth.utils.AccountLoginUtil;
import com.letv.accountoauth.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class OauthLoginLetvAccountActivity extends OauthBaseActivity {
    WebView otherAccountView;
    private final String TAG = "LeAccountOauthSDK";
    Context mContext;
    List<String> mLoadUrl = new ArrayList<String>();
    List<String> mBackUrl = new ArrayList<String>();
    View mBtnBar;
    View mForward;
    View mBack;
    private View mRefresh;
    private boolean mIsUseLocal = false;
    /**
     * Counts how often the redirect page was handled; it is checked against zero so the code is
     * passed on at most once, even if that page finishes loading again.
     */
    int mGetgetAccessToken = 0;
    LeAccountOauthSDK accountOauthSDK = LeAccountOauthSDK.getInstance();

    /**
     * Network state seen at the last onPause. It starts true, so the first onStart reloads only
     * when there is no connection.
     */
    private boolean mPauseCon = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        mContext = this;
        setContentView(ResourceUtil.getLayoutResource(this, "le_oauth_le_other_account"));

        setupView();
    }

    private void setupView() {
        otherAccountView = (WebView) findViewById(ResourceUtil.getIdResource(OauthLoginLetvAccountActivity.this, "other_accoint_webview"));
        findViewById(ResourceUtil.getIdResource(OauthLoginLetvAccountActivity.this, "backIcon")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tells the SDK callback, if one is registered, that the user left, before
                // closing.
                if (accountOauthSDK.getCallback() != null) {
                    accountOauthSDK.getCallback().onOauthBackClick();
                }
                finish();
            }
        });
        ((TextView) findViewById(ResourceUtil.getIdResource(this, "titleText"))).setText(getString(ResourceUtil.getStringResource(this, "le_oauth_login_le_account")));

        otherAccountView.setWebChromeClient(new WebChromeClient() {
        });
        otherAccountView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = otherAccountView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("vendor.client");

        webSettings.setBuiltInZoomControls(true);
        Log.d(TAG, "=======" + getLoadUrl());
        getLoadUrl();
        // Loading the start page directly does not go through shouldOverrideUrlLoading, so it is
        // not added to mLoadUrl here.
        otherAccountView.loadUrl(getLoadUrl());
        mBtnBar = findViewById(ResourceUtil.getIdResource(this, "btnBar"));
        // Hidden until a page finishes loading; onPageFinished shows it.
        mBtnBar.setVisibility(View.GONE);
        mForward = findViewById(ResourceUtil.getIdResource(this, "forward"));
        mBack = findViewById(ResourceUtil.getIdResource(this, "back"));
        mRefresh = findViewById(ResourceUtil.getIdResource(this, "refresh"));
        // Both arrows start disabled; the history lists enable them as entries appear.
        mForward.setEnabled(false);

        mBack.setEnabled(false);
        mForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes the newest entry from mBackUrl, loads it and pushes it back onto mLoadUrl.
                // For example, with mLoadUrl [A,B] and mBackUrl [C], C is loaded, mLoadUrl becomes
                // [A,B,C], mBackUrl empties and forward is disabled.
                if (mBackUrl.size() > 0) {
                    String url = mBackUrl.get(mBackUrl.size() - 1);
                    otherAccountView.loadUrl(url);
                    mLoadUrl.add(url);
                    mBackUrl.remove(mBackUrl.size() - 1);
                    if (mBackUrl.size() == 0) {
                        mForward.setEnabled(false);
                    }
                    if (mLoadUrl.size() > 1) {
                        mBack.setEnabled(true);
                    }
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backPressEvent();
            }
        });
        mRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshPressEvent();
            }
        });

        final View activityRootView = findViewById(ResourceUtil.getIdResource(this, "rootLayout"));
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Height of the whole window minus the root layout's height; a gap of more than
                // 100 pixels hides the bar, anything smaller shows it.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    mBtnBar.setVisibility(View.GONE);
                } else {
                    mBtnBar.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Loads the second-to-last page and moves the last one onto mBackUrl, so it needs at least two
     * entries, which backEvent and the enabled state of the back arrow provide. For example,
     * [A,B,C] loads B, leaving [A,B] and mBackUrl [C]; back stays enabled because two entries
     * remain.
     */
    final void backPressEvent() {
        int size = mLoadUrl.size();
        if (size > 0) {
            String url = mLoadUrl.get(size - 2);
            otherAccountView.loadUrl(url);
            mBackUrl.add(mLoadUrl.get(size - 1));
            mLoadUrl.remove(size - 1);
            if (!mForward.isEnabled()) {
                mForward.setEnabled(true);
            }
            if (mLoadUrl.size() <= 1) {
                mBack.setEnabled(false);
            }
        }
    }

    /**
     * Reloads the newest history entry, or rebuilds the start URL when the history is empty.
     */
    final void refreshPressEvent() {
        int size = mLoadUrl.size();
        if (size > 0) {
            String url = mLoadUrl.get(size - 1);
            otherAccountView.loadUrl(url);
        } else {
            otherAccountView.loadUrl(getLoadUrl());
        }
    }

    /**
     * With more than one page in history it steps back inside the WebView; otherwise it leaves the
     * screen just as the back icon does.
     */
    private void backEvent() {
        Log.d(TAG, "the back click");
        if (mLoadUrl.size() > 1) {
            backPressEvent();
        } else {
            if (accountOauthSDK.getCallback() != null) {
                accountOauthSDK.getCallback().onOauthBackClick();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading url:" + url);
            // The number after the colon is reused under smsto: and opened with ACTION_SENDTO and
            // an empty body; returning true keeps the WebView from loading the link itself.
            if (url.startsWith("sms:")) {
                String strTo = "smsto:" + url.substring(url.indexOf(":") + 1);
                Intent inSMS = new Intent(Intent.ACTION_SENDTO, Uri.parse(strTo));
                inSMS.putExtra("sms_body", "");
                startActivity(inSMS);

                return true;
            } else if (url.startsWith("tel:")) {

                // Opens the dialer with the number filled in rather than placing a call.
                Intent inTEL = new Intent();
                inTEL.setAction(Intent.ACTION_DIAL);
                inTEL.setData(Uri.parse("tel:" + url.substring(url.indexOf(":") + 1)));
                startActivity(inTEL);

                return true;
            } else {
                // Only pages under this prefix enter the history. A new navigation made while back
                // from any entry drops the forward list, as a browser does.
                if (url.startsWith("http://sso.example/")) {
                    if (mBackUrl.size() > 0) {
                        mBackUrl.clear();
                        mForward.setEnabled(false);
                    }
                    mLoadUrl.add(url);
                }
                // Removing any pending close first means that reaching the success page again
                // restarts the 2000 ms delay instead of queueing a second close.
                if (url.equals("http://sso.example/user/appResetPwd?is_success=1")) {
                    Log.i("VendorSDK", "http://sso.example/user/appResetPwd?is_success=1----");
                    delayHandler.removeCallbacks(delayRunnable);
                    delayHandler.postDelayed(delayRunnable, 2000);
                }
                if (mLoadUrl.size() > 1) {
                    mBack.setEnabled(true);
                }
                // False lets the WebView load the URL itself.
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished:" + url);
            // The code is everything after the first '=' in the URL. For example, a URL ending in
            // "?code=abc" yields "abc".
            if (url.startsWith("https://sso.example/oauth_default.html?") && mGetgetAccessToken == 0) {
                mGetgetAccessToken++;
                int startLength = url.indexOf("=") + 1;
                String code = url.substring(startLength);
                Log.e(TAG, "getAccessToken");
                AccountLoginUtil.startLoadingActivity(mContext, code, null);
                finish();
            } else if (url.startsWith("http://sso.example/oauth/qqcallback?")) {
                Toast.makeText(mContext, ResourceUtil.getStringResource(mContext, "le_oauth_login_error"), Toast.LENGTH_LONG).show();
            }
            // Shows the bar after every finished page, even if the layout listener had hidden it.
            if (mBtnBar.getVisibility() == View.GONE) {
                mBtnBar.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses to load any page whose certificate reports an error.
            handler.cancel();
        }

    }

    /**
     * Builds the authorize request asking for a code with force_login=1 and an empty state; its
     * redirect_uri is the same page that onPageFinished watches for.
     */
    private String getLoadUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://sso.example/oauthopen/authorize?display=mobile");
        builder.append("&client_id=").append(accountOauthSDK.getAppId()).append("&force_login=1");
        builder.append("&state=").append("&response_type=code&scope=").append(accountOauthSDK.getAppScope());
        builder.append("&redirect_uri=https://sso.example/oauth_default.html");

        return builder.toString();
    }

    /**
     * Closes the page a short time after a successful password reset.
     */
    Handler delayHandler = new Handler();
    Runnable delayRunnable = new Runnable() {

        public void run() {
            // Drops any other pending close before finishing, so the activity is finished only
            // once.
            delayHandler.removeCallbacks(delayRunnable);
            finish();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // Reloads only when connectivity changed between the last onPause and now.
        if (RequestUtil.isNetworkConnected(mContext) != mPauseCon) {
            refreshPressEvent();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {

            // The up button closes the screen; the event is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here for the comparison in onStart.
        mPauseCon = RequestUtil.isNetworkConnected(mContext);
    }
}
