/*
 * Base of notification items that owns an optional click handler, built by the notification's
 * provider and saved under "click". parseFromJson creates it by id and restoreFromJson creates it
 * by name. Both leave click unchanged when the provider or the "click" object is missing.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsNotiItem {
	protected AbsNotiClick click;

	public final AbsNotiClick getClick() {
		return click;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// A null click omits the key, so a later restore also leaves the click null.
		if (click != null) {
			json.put("click", click.toJson());
		}
		return json;
	}

	public void parseFromJson(JSONObject nt, NotiMessage notification) {
		NotiClickFactory factory = notification.getProvider();
		JSONObject clickJson = nt.optJSONObject("click");
		if (factory != null) {
			if (clickJson != null) {
				click = factory.createClickById(clickJson, notification);
			}
		}
	}

	public void restoreFromJson(JSONObject nt, NotiMessage notification) {
		NotiClickFactory factory = notification.getProvider();
		JSONObject clickJson = nt.optJSONObject("click");
		if (factory != null) {
			if (clickJson != null) {
				click = factory.createClickByName(clickJson, notification);
			}
		}
	}

}
