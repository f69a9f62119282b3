/*
 * Adds an args string and a tab index to the detail click action. Both are read from JSON in
 * setNotiInfo and in setNotiInfoExtra, after the base class reads its own fields, and toJson
 * writes both back.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

abstract class DetailNotiClick extends AbsNotiClick {
    protected String args;
    protected int tab;

    DetailNotiClick() {
        super(NotiClickAction.DETAIL);
    }

    @Override
    public void setNotiInfo(JSONObject jSONObject, NotiMessage message) {
        super.setNotiInfo(jSONObject, message);
        if (jSONObject != null) {
            this.args = jSONObject.optString("args");
            // A missing tab becomes -1, so a stored -1 reads the same as no tab.
            this.tab = jSONObject.optInt("tab", -1);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJson();
        // The two fields are added only when the base class returns an object.
        if (result != null) {
            result.put("args", this.args);
            result.put("tab", this.tab);
        }
        return result;
    }

    @Override
    public void setNotiInfoExtra(JSONObject json, NotiMessage message) {
        super.setNotiInfoExtra(json, message);
        if (json != null) {
            this.args = json.optString("args");
            this.tab = json.optInt("tab", -1);
        }
    }

}
