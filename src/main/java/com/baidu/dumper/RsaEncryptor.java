package com.baidu.dumper;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding over data of any length: the data is cut into blocks of the key's
 * size less 11 bytes, and the encrypted blocks are joined in order.
 */
final class RsaEncryptor {
	private final PublicKey key;

	RsaEncryptor(PublicKey key) {
		this.key = key;
	}

	byte[] encrypt(byte[] src) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int pos = 0; pos < src.length; pos += block) {
			byte[] part = cipher.doFinal(src, pos, Math.min(block, src.length - pos));
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
