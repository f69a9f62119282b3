/*
 * Card notification item with text fields, layout and theme numbers, a thumbnail and up to two
 * buttons, built on AbsNotiItem's click. parseFromJson and restoreFromJson read the keys that
 * toJson writes and differ only in how the click and the thumb are resolved. Both register the
 * thumb with the notification through addResource. A missing "btn_1" or "btn_2" leaves that button
 * null, and toJson then omits it.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardNotiItem extends AbsNotiItem {
	private String title;

	private String content;

	private String ticker;

	private int layout;

	private int theme;

	private String thumb;

	private NotiThemeConfig button1, button2;

	public final String getTitle() {
		return title;
	}

	public final String getContent() {
		return content;
	}

	public final String getTicker() {
		return ticker;
	}

	public final int getLayout() {
		return layout;
	}

	public final int getTheme() {
		return theme;
	}

	public final String getThumb() {
		return thumb;
	}

	public final NotiThemeConfig getButton1() {
		return button1;
	}

	public final NotiThemeConfig getButton2() {
		return button2;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// The super call supplies an object that may already hold "click", and these keys are
		// added beside it.
		JSONObject json = super.toJson();
		json.put("title", title);
		json.put("content", content);
		json.put("ticker", ticker);
		json.put("layout", layout);
		json.put("theme", theme);
		json.put("thumb", thumb);
		if (button1 != null) {
			json.put("btn_1", button1.toJson());
		}
		if (button2 != null) {
			json.put("btn_2", button2.toJson());
		}
		return json;
	}

	@Override
	public void parseFromJson(JSONObject nt, NotiMessage notification) {
		super.parseFromJson(nt, notification);
		// optString gives an empty string and optInt gives 0 for a missing key, so these fields
		// are not null after parsing.
		title = nt.optString("title");
		content = nt.optString("content");
		ticker = nt.optString("ticker");
		layout = nt.optInt("layout");
		theme = nt.optInt("theme");
		thumb = nt.optString("thumb");
		// The thumb is registered even when "thumb" was missing, in which case the empty string is
		// passed.
		notification.addResource(thumb);
		JSONObject btnJson = nt.optJSONObject("btn_1");
		if (btnJson != null) {
			button1 = new NotiThemeConfig();
			button1.loadFromJson(btnJson, notification);
		}
		btnJson = nt.optJSONObject("btn_2");
		if (btnJson != null) {
			button2 = new NotiThemeConfig();
			button2.loadFromJson(btnJson, notification);
		}
	}

	@Override
	public void restoreFromJson(JSONObject nt, NotiMessage notification) {
		super.restoreFromJson(nt, notification);
		title = nt.optString("title");
		content = nt.optString("content");
		ticker = nt.optString("ticker");
		layout = nt.optInt("layout");
		theme = nt.optInt("theme");
		// Unlike parseFromJson, the thumb goes through NotiSyncConfig.getImageUrl instead of being
		// read as a raw string.
		thumb = NotiSyncConfig.getInstance().getImageUrl(nt, "thumb");
		notification.addResource(thumb);
		JSONObject btnJson = nt.optJSONObject("btn_1");
		if (btnJson != null) {
			button1 = new NotiThemeConfig();
			button1.loadFromJson(btnJson, notification);
		}
		btnJson = nt.optJSONObject("btn_2");
		if (btnJson != null) {
			button2 = new NotiThemeConfig();
			button2.loadFromJson(btnJson, notification);
		}
	}

}
