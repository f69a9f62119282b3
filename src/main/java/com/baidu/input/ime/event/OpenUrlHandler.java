/*
 * JavaScript handler for openUrl: it reads a url and an optional browser package list from JSON
 * and tries to open the URL in an outside app with a VIEW intent. When no launch succeeds it falls
 * back to loading the URL in the bridge's own view. The JS callback receives null in every case
 * when it is given.
 */
package com.baidu.input.ime.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.input.jsbridge.JsCallback;
import com.baidu.input.jsbridge.JsHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlHandler implements JsHandler {
    
    private EventPluginBridge callback;

    /**
     * mUrl and browsers are rewritten by parseParams on each call, so calls on one instance must
     * not overlap.
     */
    private String mUrl;
    
    private String[] browsers;
    
    public OpenUrlHandler(EventPluginBridge callback) {
        this.callback = callback;
    }

    @Override
    public void handle(String json, JsCallback cb) {
        try {
            JSONObject params = new JSONObject(json);
            parseParams(params);
            // An empty or missing url is caught below, so nothing is opened and no fallback load
            // happens.
            if (TextUtils.isEmpty(mUrl)) {
                throw new IllegalArgumentException("Url must not be empty!");
            }
            
            boolean result = false;
            Context ctx = GlobalState.getAppContext(); 
            Intent intent = buildViewIntent(mUrl);
            if (browsers != null && browsers.length > 0) {
                // Packages are tried in list order and the loop stops at the first successful
                // launch.
                for (String packageName : browsers) {
                    // Reaching this app's own package ends the loop, so later entries are never
                    // tried; e.g. a failing package, then this app's package, then another gives
                    // no launch and the fallback load.
                    if (ctx.getPackageName().equals(packageName)) {
                        break;
                    }
                    // The same intent object is reused, and each non-empty package replaces the
                    // one set before.
                    result = launchIntent(intent, packageName);
                    if (result) {
                        break;
                    }
                }
            } else {
                // Without a list any app that handles the VIEW intent may open the URL.
                result = launchIntent(intent, null);
            }
            
            if (!result) {
                // The bridge's loadUrl applies its own URL rules, so the fallback may end on
                // about:blank.
                this.callback.loadUrl(mUrl);
            }
        } catch (JSONException e) {
            
        } catch (IllegalArgumentException e) {
            
        } finally {
            if (cb != null) {
                cb.onResult(null);
            }
        }
    }
    
    private void parseParams(JSONObject params) {
        // optString yields an empty string when the key is missing.
        mUrl = params.optString("url");
        // Cleared so a list from an earlier call does not carry over.
        browsers = null;
        
        JSONArray ja = params.optJSONArray("browsers");
        if (ja != null && ja.length() > 0) {
            browsers = new String[ja.length()];
            for (int i = 0; i < browsers.length; i++) {
                browsers[i] = ja.optString(i);
            }
        }
    }
    
    private boolean launchIntent(Intent intent, final String packageName) {
        // An empty entry sets no package.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return IntentRouter.startIntent(GlobalState.getAppContext(), intent, (byte) 30);
    }
    
    @SuppressLint("InlinedApi")
    private Intent buildViewIntent(final String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // The stopped-packages flag exists from API 12 and CLEAR_TASK from API 11, hence the
        // checks; NEW_TASK is needed because launches use the application context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        return intent;
    }
}
