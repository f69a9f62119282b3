package com.baidu.input.pub;

import android.content.Context;

import java.io.File;

/**
 * One-time set-up of the account store before a login is offered. Callers set initStatus once
 * init has returned, and leave it false when init throws so that the next attempt runs it again.
 * The account entry point as the settings, sync and backup code name it. getInstance() is the
 * LeAuthManager singleton; this class adds only the static helpers those callers use.
 */
public final class AccountManager {

	public static boolean initStatus;

	private AccountManager() {
	}

	/**
	 * Makes the folder that LeAuthManager keeps the saved login in, then loads that login.
	 */
	public static void init(Context context) {
		File dir = new File(context.getApplicationContext().getFilesDir(), ".config");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IllegalStateException("cannot create " + dir);
		}
		LeAuthManager.getInstance();
	}

	public static LeAuthManager getInstance() {
		return LeAuthManager.getInstance();
	}

	public static AccountService getAccount() {
		return getInstance();
	}

	/**
	 * Backup replies are AES encrypted; they can be decrypted only while the cipher is set up.
	 */
	public static boolean isEncryptEnabled() {
		return GlobalState.chiperEncrypt != null;
	}
}
