/*
 * Configures a WebView when it is built and wraps a few lifecycle calls so they work on each API
 * level the code checks. Each constructor runs init, which extends the user agent, turns on zoom,
 * storage and plugins, points storage at private app directories and hides the zoom buttons. Pause
 * and resume call WebView's public methods on Honeycomb and later, and below that go through
 * Method objects looked up once when the class loads. doDestory chains stop, pause, cache clearing
 * and destroy in one call, and checkWebViewFlaw is a static test of whether a URL's scheme reduces
 * to javascript.
 */
package com.baidu.input.layout.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.baidu.input.pub.GlobalState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件：BaseWebView
 */
public class BaseWebView extends WebView {

    /**
     * Resolved once at class load; stays null when WebView has no public onPause, and then
     * invokeOnPause does nothing.
     */
    private static final Method onPauseMethod = findOnPauseMethod();
    private static final Method onResumeMethod = findOnResumeMethod();

    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The user agent is built from getContext() while the storage paths use the passed context, so
     * a null argument only skips the path setup.
     */
    private void init(Context context) {
        final WebSettings webSettings = getSettings();
        webSettings.setUserAgentString(
                buildUserAgent(getContext(), webSettings.getUserAgentString()));
        webSettings.setLightTouchEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if (null != context) {
            final String databaseDir = context.getDir("databases", 0).getPath();
            final String geolocationDir = context.getDir("geolocation", 0).getPath();
            final String appcacheDir = context.getDir("appcache", 0).getPath();
            webSettings.setDatabasePath(databaseDir);
            webSettings.setGeolocationDatabasePath(geolocationDir);
            webSettings.setAppCachePath(appcacheDir);
        }
        // Plugin state exists only from API 8, hence the greater-than-7 test.
        if (Build.VERSION.SDK_INT > 7) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        hideZoomControls();
    }

    private static Method findOnPauseMethod() {
        Method method = null;
        try {
            // getMethod searches public methods only; any lookup failure leaves the result null
            // instead of stopping class loading.
            method = WebView.class.getMethod("onPause");
        } catch (Exception ignored) {
        }

        return method;
    }

    private static Method findOnResumeMethod() {
        Method method = null;
        try {
            method = WebView.class.getMethod("onResume");
        } catch (Exception ignored) {
        }

        return method;
    }

    private void invokeOnPause() {
        if (null != onPauseMethod) {
            try {
                // Failures while invoking are swallowed, so pausing below Honeycomb is best
                // effort.
                onPauseMethod.invoke(this);
            } catch (Exception ignored) {
            }
        }
    }

    private void invokeOnResume() {
        if (null != onResumeMethod) {
            try {
                onResumeMethod.invoke(this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     *   API不统一,所以要分开调用
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideZoomControls() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(this);
        }
    }

    private void setZoomControlGone(View view) {
        try {
            // Replaces WebView's private zoom controller with a fresh one whose controls are GONE;
            // if the field is absent or inaccessible, the default controls stay.
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController zbc = new ZoomButtonsController(view);
            zbc.getZoomControls().setVisibility(View.GONE);
            field.set(view, zbc);
        } catch (Exception ignored) {
        }
    }

    /**
     * Produces "<default> sampleime/<versionName>", or just "<default> sampleime" when
     * getPackageInfo returns null.
     */
    private static String buildUserAgent(Context context, String defaultUserAgent) {
        StringBuilder sb = new StringBuilder();
        sb.append(defaultUserAgent);
        sb.append(" ");
        sb.append("sampleime");
        PackageInfo packageInfo = GlobalState.getPackageInfo(context.getPackageName(), 0);
        if (null != packageInfo) {
            sb.append("/");
            sb.append(packageInfo.versionName);
        }

        return sb.toString();
    }

    public static boolean checkWebViewFlaw(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf(":");
            if (0 <= index && index < url.length()) {
                String pro = url.substring(0, index).toLowerCase(Locale.US);
                Pattern p = Pattern.compile("[a-z1-9.+-]");
                Matcher m = p.matcher(pro);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    sb.append(m.group());
                }
                ret = "javascript".equals(sb.toString());
            }
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void disableHardwareAccelerated() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Below Honeycomb there are no layer types, so the call does nothing there.
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * onPause became public API in Honeycomb; older releases fall back to the reflective lookup.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void doPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onPause();
        } else {
            invokeOnPause();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void doResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onResume();
        } else {
            invokeOnResume();
        }
    }

    public void doDestory() {
        // Loading stops and the view pauses before teardown; clearCache(false) drops the memory
        // cache but keeps disk files, and destroy runs last because the WebView must not be used
        // afterwards.
        stopLoading();
        doPause();
        clearCache(false);
        removeAllViews();
        destroyDrawingCache();
        destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);
        // removeJavascriptInterface exists only from Honeycomb, so the searchBoxJavaBridge_ name
        // stays registered on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Remove the javascript interface
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }
}
