/*
 * Contract the chrome client uses for each prompt(): reset, parse, then read the name and
 * parameter when needCallback is true; finishModule calls cancel.
 */
package com.baidu.input.ime.event;

import android.content.Context;

public interface JsCallbackHandler {
    boolean parse(String json, Context context);
    boolean needCallback();
    void reset();
    void cancel();
    String getCallbackName();
    String getCallbackParam();
}
