package com.baidu.input.jsbridge;

/**
 * Native side of one bridge call: data is the page's argument, callback answers the page.
 */
public interface JsHandler {
    void handle(String data, JsCallback callback);
}
