package com.baidu.input.pub;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One signed-in account as LeAuthManager stores it on disk: the account id, the name shown to
 * the user and the session token. The query that LeAuthManager appends to the sync and backup
 * addresses is built from these by buildEncryptedParams.
 */
public class LeAuthBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String uid;
	private final String nickName;
	private final String token;
	private String encodedParams;

	public LeAuthBean(final String uid, final String nickName, final String token) {
		this.uid = uid;
		this.nickName = nickName;
		this.token = token;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * The token is AES encrypted when the cipher is set up, and both values are URL encoded, so
	 * the result can go straight into a query string: "uid=...&token=...".
	 */
	public void buildEncryptedParams() {
		String tk = token == null ? "" : token;
		if (GlobalState.chiperEncrypt != null) {
			String enc = GlobalState.chiperEncrypt.AESB64Encrypt(tk, "UTF-8");
			if (enc != null) {
				tk = enc;
			}
		}
		encodedParams = "uid=" + encode(uid) + "&token=" + encode(tk);
	}

	public String getEncodedParams() {
		return encodedParams == null ? "" : encodedParams;
	}

	private static String encode(final String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
