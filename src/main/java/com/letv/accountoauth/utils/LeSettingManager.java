/*
 * Gives callers one private SharedPreferences file, so account records and the first-open flag
 * share a single store.
 */
package com.letv.accountoauth.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LeSettingManager {

	private static final String PREFS_NAME = "le_sdk_ao_setting";
	
	public static SharedPreferences get(Context context){
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor edit(Context context){
		return get(context).edit();
	}
}
