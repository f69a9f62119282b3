/*
 * Holds one signed-in user's tokens, nickname, avatar URL and login time. It is stored two ways:
 * Gson writes lists of records to preferences as JSON, and Java serialization carries a record as
 * an intent extra to the loading screen.
 */
package com.letv.accountoauth.utils;

import java.io.Serializable;
import java.util.Locale;

public class Record implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Gson saves these fields under their own names, so renaming one makes previously saved
	 * accounts load with that field left at its default.
	 */
	public String uid;
	public String accessToken;
	public String refreshToken;
	public String nikeName;
	/**
	 * Epoch milliseconds taken from System.currentTimeMillis(); AccountManagerUtil sorts newest
	 * first on this value.
	 */
	public long loginTime;
	public boolean isPhoneCount;
	public String avatarUrl;

	public Record() {
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "uid:%s---accessToken:%s---nikeName:%s---avatarUrl:%s---loginTime:%d",
				uid, accessToken, nikeName, avatarUrl, loginTime);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public boolean isPhoneCount() {
		return isPhoneCount;
	}

	public void setPhoneCount(boolean isPhoneCount) {
		this.isPhoneCount = isPhoneCount;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
}
