/*
 * Builds and sends the OAuth HTTPS calls: trading an authorization code for tokens, fetching the
 * user's profile, and refreshing an access token. Each request method first checks connectivity.
 * When the device is offline it sends nothing and returns false or null. Otherwise it starts an
 * HttpsRequest and returns at once, and the server's JSON reaches the given callback later. Every
 * path is appended to the single SERVER_URL base.
 */
package com.letv.accountoauth.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.letv.accountoauth.LeAccountOauthSDK;
import com.letv.accountoauth.request.HttpsRequest.RequestCallbackForHttps;
import com.letv.accountoauth.utils.Scope;

import java.util.HashMap;

public class RequestUtil {
	
	private static final String TAG = "LeAccountOauthSDK";

    private static final String SERVER_URL = "https://sso.le.com";

    /**
     * 安全的值转换，解析失败时返回0
     * 
     * @param value
     */
    public static int safeInteger(String value) {
        int returnValue = 0;
        try {
        	returnValue = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }
    
    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is treated as
        // offline.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        }
        return false;
    }

	/**
	 * 检查网络是否可用
	 */
	public static boolean checkNetwork(Context context) {
		return isNetworkConnected(context);
	}
    
    /**
	 * 从服务器端换取accessToken
	 * 
	 * @param callback  回调函数
	 * 
	 * @param appid  由第三方应用自己分配
	 * @param appsecret  由第三方应用自己分配
	 * 
	 * @param code    用于换取accessToken
	 * 
	 * @param redirect_url  回调url
	 */
	public static boolean getAccessTokenFromServer(RequestCallbackForHttps callback, Context context,
			String appid, String appsecret, String code, String redirect_url) {
		
		boolean isNetwork;
		
		isNetwork = checkNetwork(context);
		if (isNetwork) {
			String apiUrl = "/oauthopen/accesstoken";

			HashMap<String, Object> postMap = new HashMap<String, Object>();
			// When code is empty the map stays empty, and the POST still goes out with no form
			// fields.
			if (!TextUtils.isEmpty(code)) {
				postMap.put("client_id", appid);
				postMap.put("client_secret", appsecret);
				postMap.put("code", code);
				postMap.put("redirect_uri", redirect_url);
			}

			Log.d(TAG, "getAccessTokenFromServer:" + SERVER_URL + apiUrl);
			// The boolean returned below reflects only the connectivity check; the server's answer
			// arrives through callback.
			new HttpsRequest(callback, SERVER_URL + apiUrl, null, postMap, "POST").execute((Void) null);
		}
		
		return isNetwork;
	}

	/**
	 * Sends the same request as getUserBasicInfoFromServer, but returns the started task, or null
	 * when offline, so the caller can keep a reference to it.
	 */
	public static HttpsRequest getUserBasicInfoRequestFromServer(RequestCallbackForHttps callback, Context context,
			String appid, String uid, String accessToken) {
		HttpsRequest task;
		
		boolean isNetwork;
		
		isNetwork = checkNetwork(context);
		if (isNetwork) {
			// The scope picks the endpoint: USER_HIGHER_SHOW queries usertop and any other scope
			// queries userbasic. getAppScope() must not be null, because equals is called on it.
			String apiType = LeAccountOauthSDK.getInstance().getAppScope().equals(Scope.USER_HIGHER_SHOW) ? "usertop"
					: "userbasic";
			String apiUrl = "/oauthopen/" + apiType;

			HashMap<String, Object> getMap = new HashMap<String, Object>();
			// Parameters are added only when appid is non-empty; uid and accessToken are put in as
			// given, even when null.
			if (!TextUtils.isEmpty(appid)) {
				getMap.put("client_id", appid);
				getMap.put("uid", uid);
				getMap.put("access_token", accessToken);
			}

			Log.d(TAG, "getUserBasicInfoFromServer:" + SERVER_URL + apiUrl);
			// For GET the map goes in the query slot and the body slot is null.
			task = new HttpsRequest(callback, SERVER_URL + apiUrl, getMap, null,
					"GET");
			task.execute((Void) null);
		} else
			task = null;
		
		return task;
	}
	/**
	 * 从服务器端请求用户basic信息，包括头像，昵称
	 * 
	 * @param callback 回调函数
	 * 
	 * @param appid 由第三方应用自己分配
	 * @param uid	由第三方应用自己分配
	 * @param accessToken 在下发该信息时，已经在内部处理
	 */
	public static boolean getUserBasicInfoFromServer(RequestCallbackForHttps callback, Context context,
			String appid, String uid, String accessToken) {
		boolean isNetwork;
		
		isNetwork = checkNetwork(context);
		if (isNetwork) {
			String apiType = LeAccountOauthSDK.getInstance().getAppScope().equals(Scope.USER_HIGHER_SHOW) ? "usertop"
					: "userbasic";
			String apiUrl = "/oauthopen/" + apiType;

			HashMap<String, Object> getMap = new HashMap<String, Object>();
			if (!TextUtils.isEmpty(appid)) {
				getMap.put("client_id", appid);
				getMap.put("uid", uid);
				getMap.put("access_token", accessToken);
			}

			Log.d(TAG, "getUserBasicInfoFromServer:" + SERVER_URL + apiUrl);
			new HttpsRequest(callback, SERVER_URL + apiUrl, getMap, null,
					"GET").execute((Void) null);
		}
		
		return isNetwork;
	}

	/**
	 * 刷新accessToken
	 *
	 * @param callback
	 *            回调函数
	 *
	 * @param appid
	 *            分配给第三方的appid
	 * @param uid
	 *            由第三方应用自己分配
	 * @param refreshToken
	 *            用于刷新accessToken的token
	 */
	public static boolean refreshAccessToken(RequestCallbackForHttps callback, Context context,
			String appid, String uid, String refreshToken) {
		
		boolean isNetwork;
		
		isNetwork = checkNetwork(context);
		if (isNetwork) {
			String apiUrl = "/oauthopen/refreshtoken";
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			// The key refreshtoken has no underscore, unlike the other token keys. The redirect
			// URI is the same fixed value AccountOauthUtil sends with the code exchange.
			if (!TextUtils.isEmpty(appid)) {
				getMap.put("client_id", appid);
				getMap.put("uid", uid);
				getMap.put("refreshtoken", refreshToken);
				getMap.put("redirect_uri", "https://sso.le.com/oauth_default.html");
			}
			Log.d(TAG, "updateAceessToken:" + SERVER_URL + apiUrl);
			// Sent as a POST body even though the map is named getMap.
			new HttpsRequest(callback, SERVER_URL + apiUrl, null, getMap,
					"POST").execute((Void) null);
		}
		
		return isNetwork;
	}
}
