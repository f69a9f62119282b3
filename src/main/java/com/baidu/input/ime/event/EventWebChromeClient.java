/*
 * Chrome client for EventWebView that keeps new-window requests in the same view, forwards load
 * progress to the view's handler as message 2, and routes JavaScript prompt() calls through the
 * view's JsCallbackHandler, answering each prompt with an optional callback expression.
 */
package com.baidu.input.ime.event;

import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class EventWebChromeClient extends WebChromeClient {
    final EventWebView activity;

    EventWebChromeClient(EventWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
            boolean isUserGesture, Message resultMsg) {
        // Reloads the current page in place rather than opening a second window.
        view.loadUrl(view.getUrl());
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress){
        super.onProgressChanged(view, newProgress);
        // mHandler is null after onDestroy, so progress arriving after teardown is dropped.
        if (activity.mHandler != null) {
            activity.mHandler.obtainMessage(2,
                    newProgress, 0).sendToTarget();
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url,
            String message, String defaultValue,
            JsPromptResult result) {
        // Reset comes before each parse so the name and parameter from an earlier prompt cannot
        // leak into this answer.
        activity.callback.reset();
        if (activity.callback.parse(message, activity.context)) {
            if (activity.callback.needCallback()) {
                String t = "javascript:" + activity.callback.getCallbackName()
                        + "('" + activity.callback.getCallbackParam() + "')";
                // The prompt's return value seen by JavaScript is the callback call as text, e.g.
                // name cb and param 1 give cb('1').
                result.confirm(activity.callback.getCallbackName()
                        + "('" + activity.callback.getCallbackParam() + "')");
            } else {
                result.confirm();
            }
        } else {
            result.confirm();
        }
        // Returning true tells WebView the prompt was handled, so no default prompt dialog is
        // shown.
        return true;
    }
}
