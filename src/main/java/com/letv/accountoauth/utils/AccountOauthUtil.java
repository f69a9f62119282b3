/*
 * Runs the login chain through nested callbacks. getAccessToken trades an authorization code for
 * tokens, then getUserBasicInfo fetches the profile. When the profile reply carries error code
 * 1006, the chain calls refreshAccessToken, which on success fetches the profile again with the
 * new tokens. getAccessToken calls onAccountOauthStart first. A successful profile fetch delivers
 * a filled Record and then a profile map. Failures along the chain call onAccountOauthFinished
 * with null. A JSON status of 1 marks success.
 */
package com.letv.accountoauth.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.letv.accountoauth.LeAccountOauthSDK;
import com.letv.accountoauth.activity.AccountControlActivity;
import com.letv.accountoauth.request.HttpsRequest.RequestCallbackForHttps;
import com.letv.accountoauth.request.RequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountOauthUtil {

	/**
	 * onAccountOauthFinished can receive null for any failure, so implementations must handle a
	 * null map.
	 */
	public interface AccountOauthListener {

		void onAccountOauthStart();
		
		void onAccountOauthFinished(HashMap<String, Object> resultMap);
		
		void onAccountOauthRecord(Record accountRecord);
	}
	
	/**
	 * 从接入方服务器端换取token信息
	 * @param code  授权code
	 */
	public static void getAccessToken(final Context context, String code, final AccountOauthListener listener) {
        // result
        RequestCallbackForHttps rc = new RequestCallbackForHttps() {
            @Override
            public void onFinishRequest(int requestCode,
                     JSONObject result) {
                try {
                    // Success needs a non-null reply whose status parses to 1. A missing status
                    // key throws JSONException, which also ends in a null result.
                    if (result != null
                            && RequestUtil.safeInteger(result
                            .getString("status")) == 1
                            ) {

                        final JSONObject json = result.getJSONObject("result");
                        final String uid = json.getString("letv_uid");
                        final String accessToken = json.getString("access_token");
                        final String refreshToken = json.getString("refresh_token");

						// The refresh token is passed along so a later refresh can use it.
						AccountOauthUtil.getUserBasicInfo(
								context, uid, accessToken, refreshToken, listener);
                    } else {
                    	listener.onAccountOauthFinished(null);
                    }
                } catch (JSONException e) {
                	listener.onAccountOauthFinished(null);
                }
            }
        };

		// Start is signalled before the connectivity check, so an offline call gets a matching
		// finished(null) right after it.
		listener.onAccountOauthStart();

        // request
        if(!RequestUtil.getAccessTokenFromServer(rc, context, LeAccountOauthSDK.getInstance().getAppId(),
        		LeAccountOauthSDK.getInstance().getAppSecret(), code, "https://sso.le.com/oauth_default.html")){
        	listener.onAccountOauthFinished(null);
        }
	}

	/**
	 * 获取授权信息
	 * @param uid 由第三方设置唯一标识
	 * @param accessToken 用于第三方获取basic信息的token
	 * @param refreshToken 用于第三方刷新accessToken的token
	 */
	public static void getUserBasicInfo(final Context context, final String uid, final String accessToken, final String refreshToken
			, final AccountOauthListener listener) {
		
        // basic info request callback
		Log.d("getUserBasicInfo", "====ENTER  getUserBasicInfo" + uid);
        RequestCallbackForHttps rc = new RequestCallbackForHttps() {
            @Override
            public void onFinishRequest(int requestCode, JSONObject result) {
                try {
                    if (result != null
                            && RequestUtil.safeInteger(result
                            .getString("status")) == 1
                            ) {

                    	HashMap<String, Object> map = new HashMap<>();
                        JSONObject json = result
                                .getJSONObject("result");
                        // This uid, read from the profile reply, shadows the uid parameter, so the
                        // record and the map use the server's value.
                        final String uid = json.getString("letv_uid");
                    	final String nickname = json.getString("nickname");
                        
                        map.put("letv_uid", uid);
                        map.put("nickname", nickname);
                        map.put("access_token", accessToken);
                        // Every avatar size key must be present; a missing one throws
                        // JSONException and the whole login reports null.
                        map.put("file_300*300", json.getString("file_300*300"));
                        map.put("file_200*200", json.getString("file_200*200"));
                        map.put("file_70*70", json.getString("file_70*70"));
                        map.put("file_50*50", json.getString("file_50*50"));

                        final Record record = new Record();
                        record.uid = uid;
                        record.accessToken = accessToken;
                        record.refreshToken = refreshToken;
                        record.nikeName = nickname;
                        // Stamped with the current time; AccountManagerUtil sorts stored accounts
                        // on this value.
                        record.loginTime = System.currentTimeMillis();
                        record.avatarUrl = json.getString("file_200*200");
                        // The record is delivered before the map, so a listener can store it
                        // before it handles completion.
                        listener.onAccountOauthRecord(record);
            			
                    	listener.onAccountOauthFinished(map);
                    } else if (result != null
                    		&& result.getString("error_code").equals("1006")) {
                    	// accessToken失效，先刷新
                    	refreshAccessToken(context, refreshToken, uid, listener);
                    } else{
                    	listener.onAccountOauthFinished(null);
                    }
                } catch (JSONException e) {
                	// A failure reply that has no error_code key also ends here, because getString
                	// throws on the missing key.
                	listener.onAccountOauthFinished(null);
                }

            }
        };
        // do request
        if(!RequestUtil.getUserBasicInfoFromServer(rc, context, LeAccountOauthSDK.getInstance().getAppId(),
        		uid, accessToken))
        	listener.onAccountOauthFinished(null);
    }
	
	/**
	 * Package-private; getUserBasicInfo calls it when the token has expired. Its parameters come
	 * as refreshToken then uid, the reverse of RequestUtil.refreshAccessToken, which takes uid
	 * then refreshToken.
	 */
	static void refreshAccessToken(final Context context, String refreshToken, final String uid
			, final AccountOauthListener listener) {
		RequestCallbackForHttps rc = new RequestCallbackForHttps() {
			@Override
			public void onFinishRequest(int requestCode, JSONObject result) {
				try {

					if (result != null
							&& RequestUtil.safeInteger(result
							.getString("status")) == 1
                            ) {

						// 刷新accessToken成功，重新请求basic info
						getUserBasicInfo(context, uid, 
								result.getJSONObject("result").optString("access_token"), 
								result.getJSONObject("result").optString("refresh_token"), listener);
					} else if (result != null
							&& result.optString("error_code").equals("1006")) {
						// refresh失败，refreshToken也失效了，从而删除登陆的列表
						AccountManagerUtil.getInstance().removeAllAccount(context);
						// Once the refresh token is also rejected, every stored account is cleared
						// and the user signs in again. Matching phones get the authorization
						// screen and other devices get the other-account login, which requires
						// context to be an Activity.
						if (AccountLoginUtil.isLePhone()) {
							// 跳转到授权页
							final Intent launchAuthIntent = new Intent();
	        				launchAuthIntent.setClass(context, AccountControlActivity.class);
	        				context.startActivity(launchAuthIntent);
						} else {
			            	AccountLoginUtil.loginOtherAccount((Activity)context);
	        			}
					} else {
						listener.onAccountOauthFinished(null);
					}
				} catch (JSONException e) {
					listener.onAccountOauthFinished(null);
				}
			}
		};
		// do request
		if(!RequestUtil.refreshAccessToken(rc, context, LeAccountOauthSDK.getInstance().getAppId(), uid, refreshToken))
			listener.onAccountOauthFinished(null);
	}
	
}
