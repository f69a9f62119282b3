/*
 * Preference row that opens an app recommendation page. A tap first checks connectivity and shows
 * a network error toast when offline. Otherwise it builds a query URL from device and platform
 * data. It then either launches the URL directly or routes it through the user-experience prompt,
 * which receives the URL through AppRecommendCallback.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;
import com.baidu.util.Base64Encoder;

public final class AppRecommendPref extends Preference {

	public AppRecommendPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	

	@Override
	public final void onClick() {
        // The return value is not used. The decision below reads GlobalState.netStat after this
        // call, and a value of 0 or less counts as offline.
        NetworkUtil.isOnline(getContext());
		if (GlobalState.netStat <= 0) {
			Toast.makeText(getContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
			return;
		}

		// The URL is built before the prompt check, so both branches get the same finished string.
		String reUrl = buildRecommendUrl();
		if (GlobalState.shouldAskUserExperience()) {
			IntentRouter.launchByType(getContext(), (byte) 37,
                    "7");
			ImeUserExperienceActivity.updateCallback = new AppRecommendCallback(this, reUrl); 
		} else {
			IntentRouter.launchByType(getContext(), (byte) 30, reUrl);
		}		
	}
	
	private final String buildRecommendUrl() {
        // Parameter names come from the "notiparse" text resource by index (37, 38, 53, 54, 58 and
        // 59), so the array must hold at least 60 entries.
        String[] keys = PubFileUtil.formatText(getContext(), "notiparse");
        
        final StringBuilder urlBuilder = new StringBuilder();
        
        String version = GlobalState.platcode;
        // Model, manufacturer and the constant "0" are Base64-encoded as UTF-8. The version and
        // the fixed values "apk" and "3" go in as plain text.
        String model = Base64Encoder.B64Encode(Build.MODEL, "UTF-8");
        String vendor = Base64Encoder.B64Encode(Build.MANUFACTURER, "UTF-8");
        String flumeId = Base64Encoder.B64Encode(String.valueOf(0), "UTF-8");
        String bundle = "apk";
        String type = "3";
        
        urlBuilder.append(ResourceStrings.uriFormats[31]);
        urlBuilder.append(keys[37]);
        urlBuilder.append("=");
        urlBuilder.append(version);
        urlBuilder.append("&");
        
        urlBuilder.append(keys[38]);
        urlBuilder.append("=");
        urlBuilder.append(model);
        urlBuilder.append("&");
        
        urlBuilder.append(keys[53]);
        urlBuilder.append("=");
        urlBuilder.append(vendor);
        urlBuilder.append("&");
        
        urlBuilder.append(keys[54]);
        urlBuilder.append("=");
        urlBuilder.append(flumeId);
        urlBuilder.append("&");
        
        urlBuilder.append(keys[58]);
        urlBuilder.append("=");
        urlBuilder.append(bundle);
        urlBuilder.append("&");
        
        urlBuilder.append(keys[59]);
        urlBuilder.append("=");
        urlBuilder.append(type);
        
        // The finished URL has the shape base +
        // k37=version&k38=model&k53=vendor&k54=id&k58=apk&k59=3&sp=netAp&enfield=k38|k53|k54&deviceInfo,
        // where kN stands for keys[N].
        urlBuilder.append("&");
        urlBuilder.append("sp");
        urlBuilder.append("=");
        // netAp is appended as its int value.
        urlBuilder.append((int) GlobalState.netAp);
        urlBuilder.append("&");
        urlBuilder.append("enfield");
        urlBuilder.append("=");
        // enfield lists the names of the three Base64-encoded parameters, separated by '|'.
        urlBuilder.append(keys[38]);
        urlBuilder.append("|");
        urlBuilder.append(keys[53]);
        urlBuilder.append("|");
        urlBuilder.append(keys[54]);
        urlBuilder.append("&");
        urlBuilder.append(GlobalState.deviceInfo);
        
        return urlBuilder.toString();
	}
}
