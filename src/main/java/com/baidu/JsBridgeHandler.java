/*
 * Forwards each JavaScript bridge call's data to the event plugin bridge, then answers the
 * callback with a null result; the finally block sends that answer even when the plugin call
 * throws, and the exception still propagates.
 */
package com.baidu;

import com.baidu.input.ime.event.EventPluginBridge;
import com.baidu.input.jsbridge.JsCallback;
import com.baidu.input.jsbridge.JsHandler;

public class JsBridgeHandler implements JsHandler {
    EventPluginBridge eventHandler;

    public JsBridgeHandler(EventPluginBridge eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void handle(String data, JsCallback callback) {
        try {
            this.eventHandler.invokePlugin(data);
        } finally {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
