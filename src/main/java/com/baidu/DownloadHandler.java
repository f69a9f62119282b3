package com.baidu;

import android.text.TextUtils;

import com.baidu.input.ime.event.EventWebView;
import com.baidu.input.jsbridge.JsCallback;
import com.baidu.input.jsbridge.JsHandler;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event page's "onDownload" call: the "url" of its JSON argument is handed to the browser to
 * download, as the page's own download links are.
 */
public class DownloadHandler implements JsHandler {
    final EventWebView webView;

    public DownloadHandler(EventWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handle(String data, JsCallback callback) {
        try {
            String url = data == null ? null : new JSONObject(data).optString("url");
            if (!TextUtils.isEmpty(url)) {
                IntentRouter.launchByType(webView.getContext(), (byte) 30, url);
            }
        } catch (JSONException e) {
        } finally {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
