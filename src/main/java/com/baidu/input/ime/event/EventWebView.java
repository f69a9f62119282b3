/*
 * Builds a self-contained web page panel: it inflates a layout with title bar, progress bar and a
 * no-network text, creates a JSBridgeWebView with its clients and JavaScript handlers, and binds a
 * plugin service that answers app, user and plugin requests. Page loads requested by the
 * constructor or by loadUrl, and progress changes from the clients, are posted to a Handler on
 * this view as messages 0 to 3 instead of touching the page directly. The type number picks the
 * title controls, whether back asks before quitting and, for type 0, a locked-down web view that
 * loads only matching http or https URLs. onDestroy stops messages, tears down the web view and
 * unbinds the service.
 */
package com.baidu.input.ime.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.DownloadHandler;
import com.baidu.input.jsbridge.JSBridgeWebView;
import com.baidu.input.jsbridge.JsDefaultCallback;
import com.baidu.input.layout.widget.BaseWebView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;
import com.baidu.plugin.IPluginInterfaceService;
import com.baidu.plugin.PluginInterfaceService;
import com.baidu.plugin.PluginInterfaceServiceStub;
import com.baidu.util.Scheme;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventWebView extends LinearLayout
        implements ServiceConnection, Handler.Callback, View.OnClickListener, EventPluginBridge {
    /**
     * Used for inflation, service binding, dialogs and intents; finishModule finishes it when it
     * is an Activity.
     */
    Context context;
    /**
     * Created at the end of setupWebView and set to null in onDestroy; every poster checks for
     * null, so late callbacks post nothing.
     */
    Handler mHandler;
    JSBridgeWebView webView;
    TextView noNetView;
    /**
     * Answers prompt() messages from the page; a JsBridgeHandler is created in setupWebView when
     * the constructor receives null.
     */
    JsCallbackHandler callback;
    /**
     * Selects the UI and rules: 0 is restricted and asks before quitting, 3 and 4 show the title
     * bar, 3 and 7 also ask before quitting, 6 shows the settings button.
     */
    int type;
    /**
     * Set true on page start and false on page finish by EventWebViewClient; tryGoBack stops a
     * load in progress first.
     */
    boolean loading;
    private String url;
    private int id;
    private String name;
    private View rootView;
    private RelativeLayout contentLayout;
    /**
     * Keeps a message 0 that is already being handled from loading into a web view that onDestroy
     * has set to null.
     */
    private boolean destroyed;
    private ProgressBar progressBar;
    /**
     * Null until onServiceConnected runs, and again after unbinding; every bridge method checks
     * it.
     */
    private IPluginInterfaceService pluginService;
    /**
     * Holds the result of bindService so unbindService is only called for a binding that
     * succeeded.
     */
    private boolean pluginServiceBound;

    public EventWebView(Context context, int type,
            int id, String name, String url) {
        this(context, type, id, name, url, null);
    }

    /**
     * The url must not be null; surrounding whitespace is trimmed before it is used in the init
     * URL and the first load.
     */
    public EventWebView(Context context, int type,
            int id, String name, String url, JsCallbackHandler callback) {
        super(context, null);
        this.context = context;
        this.type = type;
        this.id = id;
        this.name = name;
        this.url = url.trim();
        this.callback = callback;
        // Binding is asynchronous, so pluginService can still be null while the first page loads
        // and the bridge methods then return null or do nothing.
        bindPluginService();
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added to this layout as its single child.
        rootView = (View) inflater.inflate(R.layout.event_webview, null);
        addView(rootView);
        contentLayout = (RelativeLayout) rootView
                .findViewById(R.id.event_webview_content);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progress_bar);
        Button back = (Button) rootView.findViewById(R.id.event_webview_back);
        back.setOnClickListener(this);

        // With an empty name the title keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(name)) {
            TextView title = (TextView) rootView
                    .findViewById(R.id.event_webview_title);
            title.setText(name);
        }

        // types 0, 3 and 4 show the title bar, type 6 shows the settings button
        switch (type) {
            case 0:
            case 3:
            case 4:
                rootView.findViewById(R.id.event_webview_titlebar)
                        .setVisibility(View.VISIBLE);
                break;
            case 6:
                ImageView settings = (ImageView) rootView
                        .findViewById(R.id.float_settings);
                settings.setVisibility(View.VISIBLE);
                settings.setOnClickListener(this);
                break;
        }

        // Runs last because it needs rootView and contentLayout found above.
        setupWebView();
    }

    public void onResume() {
        if (webView != null) {
            webView.doResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onDestroy() {
        try {
            // Set first so a load message still being handled is ignored.
            destroyed = true;
            if (mHandler != null) {
                // The field is cleared before the queue is emptied so the clients' null checks
                // stop new posts as well.
                Handler temp = mHandler;
                mHandler = null;
                temp.removeCallbacksAndMessages(null);
            }

            // The web view is taken out of the layout before it is destroyed.
            contentLayout.removeAllViews();

            if (webView != null) {
                webView.doDestory();
            }
            webView = null;

            // A RemoteException from release ends the try block, but the finally still unbinds the
            // service.
            if (pluginService != null) {
                pluginService.release();
            }
        } catch (RemoteException e) {

        } finally {
            unbindPluginService();
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            // The bar is reset to 0 only when it was hidden, so a second page start while shown
            // does not jump it back.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateProgress(int progress) {
        if (progressBar != null) {
            // Progress is ignored while the bar is hidden, so values arriving before a page start
            // or after a finish are dropped.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(progress);
            }
        }
    }

    private void dismissProgress() {
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void setupWebView() {
        noNetView = (TextView) rootView
                .findViewById(R.id.nonet);

        if (callback == null) {
            callback = new JsBridgeHandler(id, this);
        }

        webView = new JSBridgeWebView(context);
        contentLayout.addView(webView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.enableJavaScript();
        WebSettings settings = webView.getSettings();

        // Type 0 pages get no file or content access; the content setting exists from API 11,
        // hence the version check.
        if (type == 0) {
            settings.setAllowFileAccess(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setAllowContentAccess(false);
            }
        }

        // web view client
        webView.setWebViewClient(new EventWebViewClient(this));
        webView.setDownloadListener(new EventDownloadListener(this));

        registerJsHandlers();
        webView.setWebChromeClient(new EventWebChromeClient(this));
        // The target page and version code go into the init URL as url and verCode query
        // parameters.
        String init = ResourceStrings.uriFormats[74] + "?url=" + url
                + "&verCode=" + GlobalState.verCode;
        webView.initContext(init, new JsDefaultCallback());

        // The handler uses the constructing thread's looper; the first load is posted as message 0
        // so it passes the same checks as later loads.
        mHandler = new Handler(this);
        mHandler.obtainMessage(0, url).sendToTarget();
    }

    private void registerJsHandlers() {
        // Registers the JavaScript call names; openUrl gets this view as its EventPluginBridge so
        // fallback loads come back through loadUrl.
        webView.registerHandler("share",
                new ShareController(context, id, null));
        webView.registerHandler("onDownload",
                new DownloadHandler(this));
        webView.registerHandler("saveImage",
                new SaveImageHandler(context));
        webView.registerHandler("openUrl",
                new OpenUrlHandler(this));
    }

    private void bindPluginService() {
        if (pluginService == null) {
            Intent pluginIntent = new Intent(context,
                    PluginInterfaceService.class);
            // True means a connection is pending; onServiceConnected later fills pluginService.
            pluginServiceBound = context.bindService(pluginIntent, this, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindPluginService() {
        // The flag is cleared before unbinding, so a second call, e.g. onServiceDisconnected
        // followed by onDestroy, does not unbind twice.
        pluginService = null;
        if (pluginServiceBound) {
            pluginServiceBound = false;
            context.unbindService(this);
        }
    }

    final void finishModule() {
        if (callback != null) {
            callback.cancel();
        }

        // When the context is not an Activity only the callback is cancelled and the view stays
        // open.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Returns true only when a history step was taken; false when the web view is gone or has no
     * history, so the caller decides whether to quit.
     */
    public boolean tryGoBack() {
        if (webView != null) {
            if (loading) {
                webView.stopLoading();
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    public void handleBackPressed() {
        if (!tryGoBack()) {
            // types 3, 0 and 7 ask before quitting
            if (type == 3
                    || type == 0
                    || type == 7) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.ask_quit);
                builder.setNegativeButton(R.string.bt_cancel,
                        new EventQuitCancelListener(this));
                builder.setPositiveButton(R.string.bt_confirm,
                        new EventQuitConfirmListener(this));
                // Stored globally so the quit listeners can dismiss it.
                GlobalState.dialog = builder.create();
                GlobalState.dialog.show();
            } else {
                finishModule();
            }
        }
    }

    private void openUpdatePage() {
        Intent i = new Intent(context, ImeUpdateActivity.class);
        // NEW_TASK is needed because the context need not be an Activity; CLEAR_TASK, available
        // from API 11, replaces the task's existing activities.
        i.putExtra("type", (byte) 29);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Returns true only when a non-empty URL passes the type rules and the flaw check and is
     * loaded.
     */
    private boolean loadValidUrl(String url) {
        boolean loadValidUrl = false;
        if (!TextUtils.isEmpty(url)) {
            // Any type other than 0 accepts every non-empty URL.
            if (type != 0) {
                loadValidUrl = true;
            } else {
                Pattern pattern = Pattern
                        .compile("^http[s]?:\\/\\/[^\\/?#\\\\]+(\\.vendor\\.example|\\.portal\\.example)(:\\d+)?(\\/.*|)$");
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    Scheme scheme = Scheme.fromUrl(url);
                    if (Scheme.HTTP == scheme || Scheme.HTTPS == scheme) {
                        loadValidUrl = true;
                    }
                }
            }

            // An accepted URL is still rejected when BaseWebView.checkWebViewFlaw reports it.
            if (loadValidUrl && !BaseWebView.checkWebViewFlaw(url)) {
                webView.loadUrl(url);
                return true;
            } else {
                return false;
            }
        }
        return loadValidUrl;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.event_webview_back:
                    handleBackPressed();
                    break;
                case R.id.float_settings:
                    openUpdatePage();
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 0 loads msg.obj as a URL, 1 shows, 2 updates and 3 hides the progress
        // bar.
        switch (msg.what) {
            case 0: // load url
                // A rejected or empty URL replaces the page with about:blank.
                if (!destroyed && !loadValidUrl((String) msg.obj)) {
                    webView.loadUrl("about:blank");
                }
                break;
            case 1: // show progress
                showProgress();
                break;
            case 2: // update progress
                updateProgress(msg.arg1);
                break;
            case 3: // dismiss progress
                dismissProgress();
                break;
            default:
                break;
        }
        // Returning true marks every message as handled.
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        pluginService = PluginInterfaceServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A lost connection is treated as final: the service is dropped and unbound, with no
        // reconnect from here.
        unbindPluginService();
    }

    @Override
    public String getAppInfo() {
        // Returns null when the service is not connected or the remote call throws.
        String appinfo = null;
        if (pluginService != null) {
            try {
                appinfo = pluginService.getAppInfo();
            } catch (RemoteException e) {
            }
        }
        return appinfo;
    }

    @Override
    public String getUserInfo() {
        String userinfo = null;
        if (pluginService != null) {
            try {
                userinfo = pluginService.getUserInfo();
            } catch (RemoteException e) {
            }
        }
        return userinfo;
    }

    @Override
    public void invokePlugin(String pluginInfo) {
        // Silently dropped when the service is not connected or the call throws.
        if (pluginService != null) {
            try {
                pluginService.notifyStart(pluginInfo);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        // Posting message 0 sends the URL through the same loadValidUrl checks as the first page;
        // after onDestroy the request is dropped.
        if (mHandler != null) {
            mHandler.obtainMessage(0, url).sendToTarget();
        }
    }
}
