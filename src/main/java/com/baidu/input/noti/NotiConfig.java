/*
 * Holds a message's two display settings, keyed in JSON as "cand" (a PlainNotiItem) and
 * "status_bar" (a CardNotiItem). parse builds them through parseFromJson, parseCompat through
 * restoreFromJson, and toJson writes back whichever are set. Keys that are empty, unknown or not
 * JSON objects are skipped. Neither parse clears a field, so an item absent from the JSON keeps
 * its earlier value.
 */
package com.baidu.input.noti;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiConfig {
  private CardNotiItem statusBarConfig;
  private PlainNotiItem candConfig;

  public final PlainNotiItem getCandConfig() {
    return candConfig;
  }

  public final CardNotiItem getStatusBarConfig() {
    return statusBarConfig;
  }

  /**
   * With neither item set, this returns an empty JSON object.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject result = new JSONObject();
    if (candConfig != null) {
      result.put("cand", candConfig.toJson());
    }

    if (statusBarConfig != null) {
      result.put("status_bar", statusBarConfig.toJson());
    }

    return result;
  }

  public void parse(JSONObject json, NotiMessage message) {
    // json must be non-null, because keys() is called on it directly.
    Iterator keys = json.keys();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      if (TextUtils.isEmpty(key)) {
        continue;
      }

      JSONObject tmp = json.optJSONObject(key);
      if (tmp == null) {
        continue;
      }

      // Each match creates a fresh item, so values from a previous item of the same kind are not
      // merged in.
      if ("cand".equals(key)) {
        this.candConfig = new PlainNotiItem();
        this.candConfig.parseFromJson(tmp, message);
      } else if ("status_bar".equals(key)) {
        this.statusBarConfig = new CardNotiItem();
        this.statusBarConfig.parseFromJson(tmp, message);
      }
    }
  }

  /**
   * Walks the keys exactly as parse does; the only difference is that each item is filled by
   * restoreFromJson instead of parseFromJson.
   */
  public void parseCompat(JSONObject json, NotiMessage message) {
    Iterator keys = json.keys();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      if (TextUtils.isEmpty(key)) {
        continue;
      }

      JSONObject tmp = json.optJSONObject(key);
      if (tmp == null) {
        continue;
      }

      if (key.equals("cand")) {
        this.candConfig = new PlainNotiItem();
        this.candConfig.restoreFromJson(tmp, message);
        continue;
      }

      if (key.equals("status_bar")) {
        this.statusBarConfig = new CardNotiItem();
        this.statusBarConfig.restoreFromJson(tmp, message);
        continue;
      }
    }

  }
}
