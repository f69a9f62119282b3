/*
 * Base for VIEW clicks that hold a tab index read from "tab", which toJson writes back under the
 * same key.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

abstract class TabNotiClickBase extends AbsNotiClick {
	protected int tabIndex;

	TabNotiClickBase() {
		super(NotiClickAction.VIEW);
	}

	@Override
	public void setNotiInfo(JSONObject click, NotiMessage notification) {
		super.setNotiInfo(click, notification);
		// A missing or unparseable "tab" gives -1, but a null click leaves tabIndex unchanged,
		// which is 0 on a new object.
		if (click != null) {
			tabIndex = click.optInt("tab", -1);
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		if (json != null) {
			json.put("tab", tabIndex);
		}
		return json;
	}

	@Override
	public void setNotiInfoExtra(JSONObject click, NotiMessage notification) {
		super.setNotiInfoExtra(click, notification);
		if (click != null) {
			tabIndex = click.optInt("tab", -1);
		}
	}

}
