/*
 * Contract for building a click handler from JSON, with the action given by name or by ordinal.
 */
package com.baidu.input.noti;

import org.json.JSONObject;

public interface NotiClickFactory {
    AbsNotiClick createClickByName(JSONObject obj, NotiMessage info);

    AbsNotiClick createClickById(JSONObject obj, NotiMessage info);
}
