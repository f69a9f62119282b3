package com.baidu.input.jsbridge;

/**
 * Answers one bridge call. onResult ends the call, with or without data; onCallback hands the
 * page a JSON reply.
 */
public interface JsCallback {
    void onResult(String result);

    void onCallback(String json);
}
