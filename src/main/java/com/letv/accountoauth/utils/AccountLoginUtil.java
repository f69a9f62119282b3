/*
 * Entry points that open each login screen, plus a persisted first-open flag. Request codes 1 and
 * 2 go through startActivityForResult, so the caller's onActivityResult can tell an other-account
 * login from a system-account one. loginLeSuperPhoneAccount falls back to loginOtherAccount when
 * the activity in the other package cannot be started.
 */
package com.letv.accountoauth.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.letv.accountoauth.LeAccountOauthSDK;
import com.letv.accountoauth.activity.AccountManagerActivity;
import com.letv.accountoauth.activity.LeLoadingActivity;
import com.letv.accountoauth.activity.OauthLoginLetvAccountActivity;

public class AccountLoginUtil {
	public static final int PHONE_ACCOUNT_REQUEST_CODE = 2;	
	public static final int OTHER_ACCOUNT_REQUEST_CODE = 1;
	
	// 判断是否为乐视手机
	public static boolean isLePhone() {
		boolean isLePhone = false;
		final String brand = Build.BRAND; // brand 有：Letv和LeEco
		// Build.BRAND is compared case-sensitively against exactly two values.
		isLePhone =  brand.equals("Letv") || brand.equals("LeEco");
		return isLePhone;
	}
	
	// 跳转到账号管理界面
	public static void openAccountManagerActivity(final Activity context) {
		Intent accountManagerIntent = new Intent();
		accountManagerIntent.setClass(context, AccountManagerActivity.class);
		context.startActivity(accountManagerIntent);
	}
	
	// 登录其它乐视账号
	public static void loginOtherAccount(Activity context) {
		final Intent intent = new Intent();
		intent.setClass(context, OauthLoginLetvAccountActivity.class);
		context.startActivityForResult(intent, OTHER_ACCOUNT_REQUEST_CODE);
	}
	
	public static final String SCOPE = "scope";
	public static final String OPEN_ID = "openid";
	public static final String AUTH_CODE = "code";
	public static final String SECRET_KEY = "secret_key";
	
	public static final int ACCOUNT_AUTH = 10001;
	// 登录乐视超级手机账号
	public static void loginLeSuperPhoneAccount(final Activity context) {
		// This is an explicit component in another package. If that package is missing,
		// startActivityForResult throws, and the catch below switches to the other-account flow.
		final ComponentName component = new ComponentName("com.letv.android.agent",    
				"com.letv.android.agent.GuideActivity");  
		try {
			final Intent intent = new Intent();
			// The app id, secret and scope travel as extras under the OPEN_ID, SECRET_KEY and
			// SCOPE keys.
			intent.putExtra(OPEN_ID, LeAccountOauthSDK.getInstance().getAppId());
			intent.putExtra(SECRET_KEY, LeAccountOauthSDK.getInstance().getAppSecret());
			intent.putExtra(SCOPE, LeAccountOauthSDK.getInstance().getAppScope());
			intent.setComponent(component);
			context.startActivityForResult(intent, PHONE_ACCOUNT_REQUEST_CODE);
		} catch (Exception e) {
			// 无法启动系统账号页面时，改用其它账号登录
			AccountLoginUtil.loginOtherAccount(context);
		}
	}
	
	private static final String IS_FIRST_OPEN_APP = "isFirstOpenApp";
	
	public static boolean isFirstOpenApp(Context context){
		 // Defaults to true, so a fresh install with no stored flag counts as a first open.
		 return LeSettingManager.get(context).getBoolean(IS_FIRST_OPEN_APP,true);
	}
	
	public static boolean setFirstOpenApp(Context context, boolean isFirstOpenApp){
		// commit writes synchronously and reports whether the write succeeded.
		return LeSettingManager.edit(context).putBoolean(IS_FIRST_OPEN_APP, isFirstOpenApp).commit();
	}
	
	public static void startLoadingActivity(Context context, String code, Record cacheRecord){
		Intent intent = new Intent();
		intent.setClass(context, LeLoadingActivity.class);
		// The flag is derived from cacheRecord so the receiver can tell a cached-account login
		// from a code login. Record is Serializable, which lets it travel as an extra.
		intent.putExtra("IS_CACHE_ACCOUNT_LOGIN", cacheRecord != null);
		intent.putExtra("LE_LOADING_DATA_CODE", code);
		intent.putExtra("LE_LOADING_DATA_CACHE_RECORD", cacheRecord);
		context.startActivity(intent);
	}
}
