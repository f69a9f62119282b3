package com.baidu.input.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls named native handlers through window.JSBridge.invoke(name, data,
 * callbackId). A handler's answer is sent back to window.JSBridge.onCallback(callbackId, data);
 * calls without a callback id are answered to the default callback given to initContext.
 */
public class JSBridgeWebView extends WebView {
    static final String BRIDGE_NAME = "JSBridge";

    private final Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String initContext;
    private JsCallback defaultCallback;

    public JSBridgeWebView(Context context) {
        super(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * init is the context the page reads with JSBridge.getContext(); callback takes answers to
     * calls without a callback id.
     */
    public void initContext(String init, JsCallback callback) {
        initContext = init;
        defaultCallback = callback;
    }

    public void doResume() {
        onResume();
        resumeTimers();
    }

    public void doDestory() {
        handlers.clear();
        mainHandler.removeCallbacksAndMessages(null);
        stopLoading();
        removeJavascriptInterface(BRIDGE_NAME);
        destroy();
    }

    /** Runs the named handler on the main thread; unknown names are answered with null. */
    final void dispatch(String name, final String data, String callbackId) {
        final JsHandler handler = handlers.get(name);
        final JsCallback callback = TextUtils.isEmpty(callbackId) ? defaultCallback
                : new PageCallback(callbackId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.handle(data, callback);
                } else if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /** Hands data to the page's callback; a JSON string literal keeps it safe inside the script. */
    final void answer(final String callbackId, String data) {
        final String script = "javascript:window." + BRIDGE_NAME + "&&window." + BRIDGE_NAME
                + ".onCallback(" + JSONObject.quote(callbackId) + ","
                + (data == null ? "null" : JSONObject.quote(data)) + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    private final class PageCallback implements JsCallback {
        private final String callbackId;

        PageCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onResult(String result) {
            answer(callbackId, result);
        }

        @Override
        public void onCallback(String json) {
            answer(callbackId, json);
        }
    }

    private final class Bridge {
        @JavascriptInterface
        public void invoke(String name, String data, String callbackId) {
            dispatch(name, data, callbackId);
        }

        @JavascriptInterface
        public String getContext() {
            return initContext;
        }
    }
}
