package com.baidu;

import com.baidu.input.ime.event.EventPluginBridge;
import com.baidu.input.jsbridge.JsCallback;
import com.baidu.input.jsbridge.JsHandler;

/**
 * The event page's "onDownload" call: the plugin download it describes is handed to the plugin
 * service through the page's bridge.
 */
public class DownloadHandler implements JsHandler {
    private final EventPluginBridge bridge;

    public DownloadHandler(EventPluginBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void handle(String json, JsCallback callback) {
        if (bridge != null && json != null) {
            bridge.invokePlugin(json);
        }
    }
}
