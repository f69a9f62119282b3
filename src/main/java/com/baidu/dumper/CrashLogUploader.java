/*
 * Prepares and sends a crash dump. upload checks the file and URL, then starts an UploadTask
 * thread that calls rsaEncrypt, gzipCompress and postToServer in that order, and removes the dump
 * with deleteFile after a successful post. The upload URL lives in a static field that upload
 * writes and postToServer reads, so each call to upload replaces the URL seen by any upload still
 * running. Each step reports failure by returning null or false and printing the exception, rather
 * than throwing.
 */
package com.baidu.dumper;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.zip.GZIPOutputStream;

public class CrashLogUploader {
	/** The modulus of the public key of a pair made for the local crash server. */
	private final static BigInteger rsaModulus  = new BigInteger(
			"22398111919224887667615424557642393247746440124244782154870192728882359017870073676055309796648933812803006700058945823280466048575682475041145094986592482963363405030661386248990877003453467306477827753711137672666539314785952539937704161703331556746832120792242814666253754832703663001623930353527099373389546108626819944847989881860226097182412429376294906366996948475088977537214007417064396245025180431344580691664821009165251544699859478716315447452575449892776117849547909756109275448521781200875195073382842377018975300746807628212729178312481191091831859572258941175720274618610759129060395434318887895617027");
	/**
	 * Public exponent that pairs with rsaModulus to rebuild the RSA public key.
	 */
	private final static BigInteger rsaExponent = new BigInteger("65537");
	/**
	 * Written by upload and read by postToServer on the worker thread; it starts as null, so
	 * postToServer refuses to send until upload has set it.
	 */
	private static String uploadUrl = null;
	private static Thread uploadThread = null;
	private static final FilenameFilter crashLogFilter = new AnyFileFilter();

    static boolean isUploadable(String file) {
    	return true;
	}
    
    /**
     * Returns true as soon as the worker thread is started, not when the post succeeds; the
     * outcome shows only through deletion of the file and the callback the task invokes when it
     * ends.
     */
    static public boolean upload(String crashDumpFilePath, String uploadUrl, FinishListener callback) {
    	boolean result = false;

    	Log.v("DUMPER", "uploadCrashLogWhenCrash mkdir " + crashDumpFilePath);
    	File crashLogFile = new File(crashDumpFilePath);
    	if (!crashLogFile.exists()) {
			Log.v("DUMPER", "uploadCrashLogWhenCrash no file  "
					+ crashLogFile.getName());
			return false;
		}
		// The URL is stored before it is checked, so a null or empty value still replaces the
		// shared field and then returns false.
		CrashLogUploader.uploadUrl = uploadUrl;
		if(CrashLogUploader.uploadUrl == null || CrashLogUploader.uploadUrl.isEmpty()) return false;
		new Thread(new UploadTask(crashDumpFilePath, callback)).start();
		result = true;
    	return result;
    }

	/**
	 * Rebuilds the public key from the modulus and exponent on each call; null input, or any
	 * exception from key creation or encryption, yields null.
	 */
	static byte[] rsaEncrypt(byte[] src) {
		byte[] dest = null;
		if(src == null) return dest;
		try {
			//获取公钥
			RSAPublicKeySpec keySpec      = new RSAPublicKeySpec(rsaModulus, rsaExponent);
			KeyFactory       keyFactory   = KeyFactory.getInstance("RSA");
			PublicKey        publicKey    = keyFactory.generatePublic(keySpec);
			//加密
			RsaEncryptor     cipher       = new RsaEncryptor(publicKey);
			dest = cipher.encrypt(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}
	
	static byte[] gzipCompress(byte[] data) {
		byte[] compressed = null;
		if(data == null) return compressed;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n = 0;
		GZIPOutputStream gzout = null;
		InputStream in = null;
		try {
			in = new ByteArrayInputStream(data);
			// Closing gzout before toByteArray finishes the gzip stream and writes its trailer
			// into bout; reading bout earlier would give an incomplete archive.
			gzout = new GZIPOutputStream(bout);
			while((n = in.read(buffer)) != -1) {
				gzout.write(buffer, 0, n);
			}
			in.close();
			gzout.close();
			compressed = bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			compressed = null;
			try {
				if(in != null) in.close();
				if(gzout != null) gzout.close();
				compressed = null;
			} catch (Exception ee) {
				
			}
		}
		// keep a local copy of the compressed dump
		if(compressed != null) {
			FileOutputStream out = null;
			try {
				File crashFolder = new File("/sdcard/baidu/zeus/");
				if(crashFolder.exists() && !crashFolder.isDirectory() && !crashFolder.delete())
					throw new IOException("File exists but not a directory, and failed to delete.");
				if(!crashFolder.exists() && !crashFolder.mkdirs())
					throw new IOException("File not exists, and failed to mkdirs.");
				out = new FileOutputStream("/sdcard/baidu/zeus/crash.bdmp.gz");
				out.write(compressed, 0, compressed.length);
				out.flush();
				out.close();
			} catch (Exception e) {
				if(out != null) {
					try {
						out.close();
					} catch (Exception ee) {
						
					}
				}
			}
		}
		return compressed;
	}
	
	/**
	 * Needs non-null data, a non-empty file name and a URL set by upload; success means only an
	 * HTTP status in the 200 range, for example 201 gives 201 / 100 == 2.
	 */
	static boolean postToServer(byte[] data, String fileName) {
		boolean result = false;
		if(data == null || fileName == null || fileName.isEmpty()) return result;
		if(uploadUrl == null || uploadUrl.isEmpty()) return result;
		// post to server
		int n = 0;
		byte[] buffer = new byte[4096];
		OutputStream out = null;
		InputStream in = null;
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			
			connection.setRequestProperty("Connection", "Keep-Alive"); 
			connection.setRequestProperty("Content-Type", "application/x-gzip"); 
			connection.setRequestProperty("Content-Length", "" + data.length); 
			connection.setRequestProperty("Content-Disposition", "attchment;filename=" + fileName);
			// Fixed-length streaming sends exactly data.length bytes without buffering the body,
			// so the write loop below must deliver that many.
			connection.setFixedLengthStreamingMode(data.length);
			connection.connect();
			
			in = new ByteArrayInputStream(data);
			out = connection.getOutputStream();
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.flush();
			out.close();
			result = connection.getResponseCode() / 100 == 2;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if(in != null) in.close();
				if(out != null) out.close();
			} catch (Exception ee) {
				
			}
			result = false;
		}
		return result;
	}
	
	/**
	 * Logs an error both when the path is not a regular file and when the deletion fails.
	 */
	static void deleteFile(String file) {
		File f = new File(file);
		if (!f.isFile() || !f.delete()) {
			Log.e("janedoe", "Failed to remove file - " + f.getName());
		}
	}	
	
}
