package com.baidu.input.noti;

import com.baidu.UsageCache;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsNotiClick {
    protected AbsNotiClick$NotiClickAction clickAction;
    protected int notiId = -1;

    protected AbsNotiClick(AbsNotiClick$NotiClickAction defaultAction) {
        this.clickAction = defaultAction;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", this.clickAction.ordinal());
        return json;
    }

    public void setNotiInfo(JSONObject json, NotiMessage notiInfo) {
        if (notiInfo != null) {
            this.notiId = notiInfo.getNotiId();
        }

    }

    public void setNotiInfoExtra(JSONObject json, NotiMessage notiInfo) {
        if (notiInfo != null) {
            this.notiId = notiInfo.getNotiId();
        }

    }

    public boolean reportAction(int action) {
        int index = -1;
        switch(action) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = 3;
        }

        if (index >= 0) {
            UsageCache.getInstance().recordUsage(2, 17, index, 0, String.valueOf(this.notiId));
        }

        return false;
    }
}
