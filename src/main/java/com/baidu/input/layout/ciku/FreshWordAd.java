/*
 * Wraps one ad entry; fromJson asks AdCache for an AdInfo and returns null when none is built, and
 * CikuData skips such items.
 */
package com.baidu.input.layout.ciku;

import com.baidu.AdCache;
import com.baidu.AdInfo;

import org.json.JSONObject;

public class FreshWordAd {
	/**
	 * List-wide position set by CikuData.parseResponse, where the ad is inserted into items.
	 */
	int index;
	private AdInfo adInfo;

	public static FreshWordAd fromJson(JSONObject jObj) {
		AdInfo adInfo = AdCache.getInstance().createItem(jObj);
		if (adInfo == null)
			return null;

		FreshWordAd ad = new FreshWordAd();
		ad.adInfo = adInfo;

		return ad;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

	@Override
	public String toString() {
		return "FreshWordAd [adInfo=" + adInfo + "]";
	}

}
