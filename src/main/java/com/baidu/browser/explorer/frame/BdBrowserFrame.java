/*
 * Builds the page frame of the search screen and routes its events. The constructor creates the
 * page view, the toolbar and the hidden download banner. It registers the download manager with
 * the shared download helper and hands all three views to the frame window. Page callbacks and
 * button clicks update the loading and banner flags and post small tasks through post(), which
 * uses the host's handler when one is set and otherwise runs them at once. Static settings in
 * sNetConfig, loaded lazily by config(), supply the search, suggestion and novel-page addresses to
 * every frame, and destroy() undoes the constructor's registration.
 */
package com.baidu.browser.explorer.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.BrowserHost;
import com.baidu.android.appswitchsdk.utils.BdDownloadHelper;
import com.baidu.browser.explorer.download.BdDownLoadManager;
import com.baidu.browser.explorer.download.ToastView;
import com.baidu.browser.explorer.frame.menu.FrameMenuListener;
import com.baidu.browser.explorer.frame.popmenu.PopMenuListener;
import com.baidu.browser.explorer.frame.toolbar.BdToolbarButton;
import com.baidu.browser.explorer.net.AppInfo;
import com.baidu.browser.explorer.utils.ImageUtils;
import com.baidu.browser.explorer.utils.ToastUtils;
import com.baidu.input.pub.GlobalState;

import java.util.HashMap;
import java.util.Map;

/**
 * The web page frame of the search screen: a page view with a progress line, a toolbar (back,
 * forward, refresh or stop, menu) and a download banner, laid out by a BdFrameWindow.
 */
public class BdBrowserFrame implements BrowserHost {

    /** The frame's settings: search, suggestion and statistics addresses and page patterns. */
    static AppInfo sNetConfig;

    /**
     * Used for toasts and for looking up the download helper again in destroy().
     */
    final Context mContext;
    Activity activity;
    /**
     * Null until setHandler is called; while it is null, post() runs each task on the calling
     * thread at once.
     */
    private Handler handler;
    final ExploreView webView;
    final Toolbar toolBar;
    final View downloadBanner;
    final BdDownLoadManager downloadManager;
    private final BdFrameWindow frameWindow;
    private final BdToolbarButton backButton;
    private final BdToolbarButton forwardButton;
    private final BdToolbarButton refreshButton;
    private PopMenuListener popMenuListener;
    private FrameMenuListener menuListener;
    /**
     * True from onPageStarted until onPageFinished; the refresh button reads it at click time to
     * choose between stop and reload.
     */
    private boolean loading;
    /**
     * Read in onPageFinished before any banner check is posted.
     */
    private boolean bannerSuppressed;

    /**
     * Reads the saved settings, or the defaults.
     */
    public static void init(Context context) {
        // Loads into a new object and assigns it last, replacing any settings given earlier
        // through applyConfig.
        AppInfo config = new AppInfo();
        FrameConfig.loadConfig(context, config);
        sNetConfig = config;
    }

    /**
     * Forgets the last download's progress and removes its notification.
     */
    public static void clearDownloadData(Context context) {
        BdDownLoadManager.setProgress(0);
        BdDownLoadManager.cancelNotification(context);
    }

    /** The settings; the suggestion request may come before the frame is made, so they are read then. */
    private static AppInfo config() {
        // Loads the settings on first use with the global context, since no frame context may
        // exist yet.
        if (sNetConfig == null) {
            init(GlobalState.getContext());
        }
        return sNetConfig;
    }

    /**
     * The search page: the first "|||" part of the search setting is the address, the others its
     * parameters, with '@' standing for '='. It ends with the empty word= that the caller appends
     * the keyword to.
     */
    public static String getDefaultHomeUrl(Context context) {
        String[] parts = String.valueOf(config().getAppName()).split("\\|\\|\\|");
        StringBuilder url = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // The first parameter opens the query with '?' and later ones join with '&'; '@' is
            // replaced only in the parameters, never in the address part.
            url.append(i == 1 ? '?' : '&').append(parts[i].replace('@', '='));
        }
        // Uses '&' after added parameters and '?' when there were none, so the keyword can simply
        // be appended.
        return url.append(parts.length > 1 ? '&' : '?').append("word=").toString();
    }

    /** The suggestion address; the keyword is appended to it. */
    public static String getSugUrl() {
        return config().getVersion();
    }

    static void applyCachedConfig(Activity activity, BrowserHost host, AppInfo config) {
        // A null host is skipped; for a frame, applyConfig replaces the static settings shared by
        // all frames.
        if (host != null) {
            host.applyConfig(config);
        }
    }

    static void setButtonEnabled(BdBrowserFrame frame, BdToolbarButton button, boolean enabled) {
        // A null button is ignored; invalidate redraws the faded or full icon at once.
        if (button != null) {
            button.setEnabled(enabled);
            button.invalidate();
        }
    }

    public BdBrowserFrame(Context context) {
        mContext = context;
        frameWindow = new BdFrameWindow(context);
        webView = new ExploreView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every link the page tries to follow passes through FrameClient.
        webView.setWebViewClient(new FrameClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress value, 0 to 100, is posted in a task rather than drawn here.
                post(new ProgressTask(BdBrowserFrame.this, newProgress));
            }
        });

        toolBar = new Toolbar(context);
        backButton = toolBar.addButton("explorer_icon_toolbar_back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check makes a click on a faded button harmless when there is no history.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        forwardButton = toolBar.addButton("explorer_icon_toolbar_forward", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        refreshButton = toolBar.addButton("explorer_icon_toolbar_refresh", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves as stop while a page loads and as refresh otherwise.
                if (loading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        });
        toolBar.addButton("explorer_icon_toolbar_menu", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current address; with no listener set, the click does nothing.
                if (menuListener != null) {
                    menuListener.onMenuAction(getCurrentUrl());
                }
            }
        });
        // Both start faded because a new view has no history; page callbacks post tasks for them
        // later.
        setButtonEnabled(this, backButton, false);
        setButtonEnabled(this, forwardButton, false);

        ToastView banner = new ToastView(context);
        // The banner stays hidden until a posted banner check acts on it.
        banner.setVisibility(View.GONE);
        banner.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing posts a banner check with false, the same request that suppression
                // sends.
                post(new BannerCheckTask(BdBrowserFrame.this, false, BdDownLoadManager.BannerFrom.UNKNOW));
            }
        });
        downloadBanner = banner;
        downloadManager = new BdDownLoadManager(context);
        // The manager is given this frame as its host and registered with the download helper;
        // destroy() is the only place it is removed.
        downloadManager.setHost(this);
        BdDownloadHelper.getInstance(context).addListener(downloadManager);

        // The window lays out these views while the frame keeps its own references to update them.
        frameWindow.setExploreView(webView);
        frameWindow.setToolBar(toolBar);
        frameWindow.setToastView(downloadBanner);
    }

    @Override
    public void applyConfig(AppInfo config) {
        // The field is static, so every frame and the static address helpers see the new values.
        sNetConfig = config;
    }

    public BdFrameWindow getFrameWindow() {
        return frameWindow;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    private void post(Runnable task) {
        // Tasks posted through the handler run later in posting order; without one, they run here
        // in call order.
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    public void registerContextMenu(Activity activity) {
        activity.registerForContextMenu(webView);
    }

    public void setPopMenuListener(PopMenuListener listener) {
        popMenuListener = listener;
    }

    public void setMenuListener(FrameMenuListener listener) {
        menuListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    /** With the banner suppressed, no download banner is offered on any page. */
    public void setBannerSuppressed(boolean suppressed) {
        bannerSuppressed = suppressed;
        // Turning suppression on hides the banner at once; turning it off shows nothing until the
        // next page finishes.
        if (suppressed) {
            post(new BannerCheckTask(this, false, BdDownLoadManager.BannerFrom.UNKNOW));
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Loads the page telling it the search keyword that led there, as the Referer. */
    public void loadUrlWithReferer(String url, String referer) {
        Map<String, String> headers = new HashMap<String, String>();
        // A null or empty referer sends no header, only an empty map.
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(url, headers);
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    /**
     * Opens a link: tel: and mailto: go to the host, other addresses load here.
     */
    void handleUrl(String url) {
        if (url == null) {
            return;
        }
        // A tel: or mailto: link with no pop menu listener falls through and loads in the view
        // like any other address.
        if (url.startsWith("tel:") && popMenuListener != null) {
            popMenuListener.dialPhone(url);
        } else if (url.startsWith("mailto:") && popMenuListener != null) {
            popMenuListener.openMailTo(url);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Tells the user of a download: its start, or the file it saved.
     */
    public void openLink(String message) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(mContext, message);
        }
    }

    void setViewVisibility(View view, int visibility) {
        // Sets the visibility only when it differs from the current one; a null view is ignored.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Back goes back a page while there is one. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true only when it went back; false leaves the key to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean isDownloadInProgress() {
        return downloadManager.isDownloading();
    }

    public void destroy() {
        // Unregisters first so the manager hears no further download events, then clears its
        // notification; the page view is stopped before being destroyed, and the frame is not
        // usable afterwards.
        BdDownloadHelper.getInstance(mContext).removeListener(downloadManager);
        downloadManager.dismissNotification();
        webView.stopLoading();
        webView.destroy();
    }

    private final class FrameClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the view never follows a link by itself; the address goes to a
            // posted UrlTask instead.
            post(new UrlTask(BdBrowserFrame.this, url));
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag is set before the tasks are posted, so a refresh click made meanwhile
            // already acts as stop.
            loading = true;
            post(new StopIconTask(BdBrowserFrame.this, refreshButton));
            post(new BackButtonTask(BdBrowserFrame.this, backButton));
            post(new ForwardButtonTask(BdBrowserFrame.this, forwardButton));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            post(new RefreshIconTask(BdBrowserFrame.this, refreshButton));
            post(new BackNavTask(BdBrowserFrame.this, backButton));
            post(new ForwardNavTask(BdBrowserFrame.this, forwardButton));
            // Each finished page gets a banner check unless suppressed, with true only when its
            // address matches the novel pattern.
            if (!bannerSuppressed) {
                post(new BannerCheckTask(BdBrowserFrame.this, isNovelPage(url), BdDownLoadManager.BannerFrom.NOVEL));
            }
        }
    }

    /** Novel pages match the novel pattern of the settings. */
    private static boolean isNovelPage(String url) {
        // matches needs the whole address to fit the pattern; a null address or pattern gives
        // false, and a malformed pattern throws an exception that is caught as false.
        String pattern = config().getChannel();
        try {
            return url != null && pattern != null && url.matches(pattern);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The page view, with a thin line across its top showing the load progress.
     */
    static final class ExploreView extends WebView {
        private final Paint paint = new Paint();
        /**
         * Starts at 100, which draws no line, so nothing shows until a load reports a lower value.
         */
        private int progress = 100;

        ExploreView(Context context) {
            super(context);
            paint.setColor(0xff3385ff);
        }

        void setProgress(int progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (progress < 100) {
                // The line is 3dp tall: at density 2 it is 6 pixels, and at 40 percent on a
                // 1080-pixel-wide view it is 432 pixels long.
                float height = 3 * getResources().getDisplayMetrics().density;
                // Adding the scroll offsets keeps the line at the top of the visible area when the
                // page is scrolled.
                canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * progress / 100f,
                        getScrollY() + height, paint);
            }
        }
    }

    /**
     * The row of toolbar buttons.
     */
    static final class Toolbar extends LinearLayout {

        Toolbar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setBackgroundColor(0xfff5f5f5);
            // Converts 46dp to pixels; at density 3 this is 138.
            setMinimumHeight(Math.round(46 * context.getResources().getDisplayMetrics().density));
        }

        BdToolbarButton addButton(String icon, View.OnClickListener listener) {
            BdToolbarButton button = new BdToolbarButton(getContext());
            button.setIconBitmap(loadIcon(icon));
            button.setOnClickListener(listener);
            // Zero width with weight 1 gives every button an equal share, a quarter each for the
            // four buttons added.
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            return button;
        }

        private Bitmap loadIcon(String name) {
            // Looks the icon up by drawable name in the app's own package.
            return ImageUtils.loadIcon(getContext(), getResources().getIdentifier(name, "drawable",
                    getContext().getPackageName()));
        }

        Bitmap getRefreshIconBitmap(int resId) {
            return ImageUtils.loadIcon(getContext(), resId);
        }

        Bitmap getStopIconBitmap(int resId) {
            return ImageUtils.loadIcon(getContext(), resId);
        }
    }
}
