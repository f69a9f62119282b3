package com.baidu.util;

import android.util.Base64;

import com.baidu.input.pub.GlobalState;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cipher library the app encrypts its data and uploads with. Its keys are made
 * on this machine: the AES key once, kept in the private files folder so stored notes and
 * records stay readable; the RSA key pair per process. Nothing made elsewhere decrypts with them,
 * and a plugin signature made elsewhere never checks out.
 */
public class ChiperEncrypt {

    private static final String KEY_FILE = "cipher.key";

    private SecretKeySpec aesKey;
    private KeyPair rsaKeys;
    private final SecureRandom random = new SecureRandom();

    public void ChiperInit() {
        String path = GlobalState.sysFilePath == null ? null : GlobalState.sysFilePath + KEY_FILE;
        byte[] key = FileUtil.open(path, false);
        if (key == null || key.length != 16) {
            key = new byte[16];
            random.nextBytes(key);
            FileUtil.save(path, key);
        }
        aesKey = new SecretKeySpec(key, "AES");
    }

    public void ChiperDestroy() {
        aesKey = null;
        rsaKeys = null;
    }

    /**
     * AES/CBC with a random 16-byte IV written ahead of the cipher text. Null on failure.
     */
    public byte[] AESEncrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] AESDecrypt(byte[] data) {
        if (data == null || data.length < 32) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AESEncrypt, then Base64 text (as ASCII bytes).
     */
    public byte[] AESB64Encrypt(byte[] data) {
        byte[] enc = AESEncrypt(data);
        return enc == null ? null : Base64.encode(enc, Base64.NO_WRAP);
    }

    public String AESB64Encrypt(String text, String charset) {
        try {
            byte[] enc = text == null ? null : AESB64Encrypt(text.getBytes(charset));
            return enc == null ? null : new String(enc, "US-ASCII");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * data is Base64 text, as AESB64Encrypt writes it.
     */
    public byte[] AESB64Decrypt(byte[] data) {
        try {
            return data == null ? null : AESDecrypt(Base64.decode(data, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String AESB64Decrypt(String text, String charset) {
        try {
            byte[] dec = text == null ? null : AESB64Decrypt(text.getBytes("US-ASCII"));
            return dec == null ? null : new String(dec, charset);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * RSA with PKCS#1 padding, in blocks that fit the 1024-bit key. Null on failure.
     */
    public byte[] RSAEncrypt(byte[] data) {
        return rsaBlocks(Cipher.ENCRYPT_MODE, data, 117);
    }

    /**
     * Opens data signed with the private key, using the public one. Null when it does not open.
     */
    public byte[] decryptByRSAPublic(byte[] data) {
        return rsaBlocks(Cipher.DECRYPT_MODE, data, 128);
    }

    /** The public key's cipher in the given mode over the data, block by block. Null on failure. */
    private byte[] rsaBlocks(int mode, byte[] data, int block) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, rsa().getPublic());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] encryptBySHA1(byte[] data) {
        try {
            return data == null ? null : MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSha1ValueEqual(byte[] a, byte[] b) {
        return a != null && b != null && MessageDigest.isEqual(a, b);
    }

    private SecretKeySpec key() {
        if (aesKey == null) {
            ChiperInit();
        }
        return aesKey;
    }

    private synchronized KeyPair rsa() throws Exception {
        if (rsaKeys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024, random);
            rsaKeys = gen.generateKeyPair();
        }
        return rsaKeys;
    }
}
