/*
 * Base for notification click handlers. It holds a click action and the notification id, writes
 * the action to JSON as its enum ordinal, and records click usage. Subclasses supply the default
 * action. setNotiInfo or setNotiInfoExtra copies the id from a NotiMessage, and reportAction
 * attaches that id to each usage record. NotiClickAction converts between its wire string, its
 * ordinal and the enum constant, falling back to DEFAULT.
 */
package com.baidu.input.noti;

import android.text.TextUtils;

import com.baidu.UsageCache;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsNotiClick {
    protected NotiClickAction clickAction;
    /**
     * Stays -1 until a non-null NotiMessage reaches setNotiInfo or setNotiInfoExtra, so a report
     * made before that records the string "-1".
     */
    protected int notiId = -1;

    protected AbsNotiClick(NotiClickAction defaultAction) {
        this.clickAction = defaultAction;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Stored as the ordinal, which fromOrdinal turns back into a constant; reordering the enum
        // constants changes what previously stored JSON decodes to.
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

    /**
     * Actions 0 to 3 pass through unchanged as the usage index and are recorded; any other value
     * records nothing. The method returns false in every case.
     */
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

    public enum NotiClickAction {
       DEFAULT("noti_detail"),
       BROWSE("browse"),
       DETAIL("detail"),
       VIEW("view");

       public final String action;

       NotiClickAction(String action) {
          this.action = action;
       }

       /**
        * Compares the string with each constant's action field, so "browse" gives BROWSE. A null,
        * empty or unmatched string gives DEFAULT.
        */
       public static NotiClickAction fromAction(String action) {
          NotiClickAction clickAction = DEFAULT;
          if(!TextUtils.isEmpty(action)) {
             NotiClickAction[] actions;
             int length = (actions = values()).length;

             for(int i = 0; i < length; ++i) {
                NotiClickAction item = actions[i];
                if(action.equals(item.action)) {
                   clickAction = item;
                   break;
                }
             }
          }

          return clickAction;
       }

       /**
        * A negative ordinal, or one of four or more, gives DEFAULT instead of throwing.
        */
       public static NotiClickAction fromOrdinal(int ordinal) {
          NotiClickAction[] clickActions = values();
          NotiClickAction action = DEFAULT;
          if(ordinal >= 0 && ordinal < clickActions.length) {
             action = clickActions[ordinal];
          }

          return action;
       }
    }
}
