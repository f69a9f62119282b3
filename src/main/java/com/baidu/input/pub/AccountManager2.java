package com.baidu.input.pub;

/**
 * The account entry point as the settings, sync and backup code name it. getInstance() is the
 * LeAuthManager singleton; this class adds only the static helpers those callers use.
 */
public class AccountManager2 extends LeAuthManager {

	private AccountManager2() {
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
