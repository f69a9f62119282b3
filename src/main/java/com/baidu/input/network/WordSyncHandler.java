/*
 * Synchronises or deletes the user's learned words with a remote service and decodes what comes
 * back. The constructor picks the operation from the net code, 22 for sync and 21 for delete, and
 * builds both the URL and the body at once. analyseResults saves the raw reply. Static helpers do
 * the rest. cleanExpiredCache exports the word files that buildWordsBody uploads. parseHeader
 * checks a reply's digest and fills headInfo. decodeSegment cuts out and decrypts one language's
 * segment, and inflateToFile writes that segment to its cache file.
 */
package com.baidu.input.network;

import android.content.Context;

import com.baidu.KeyboardSettings;
import com.baidu.input.pref.UidValueStore;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.util.ArrayUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.zip.Inflater;

import org.json.JSONObject;

public final class WordSyncHandler extends AbsLinkHandler {
	/**
	 * Stays null for any net code other than 21 or 22.
	 */
	private byte[] output;

	String ukeyData;

	private String savePath;

	public WordSyncHandler(INetListener listener, String ukeyData,
			byte netCode, String strUri) {
		super(listener);
		this.ukeyData = ukeyData;
		isUpload = true;
		this.netCode = netCode;
		StringBuilder build = new StringBuilder();
		build.append(AccountManager.getInstance().getCikuSyncUrl());
		// For 22 the URL gains syn&outer=1 or 0 from KeyboardSettings.syncEnabled; for 21 it gains
		// delete. Both then get &pcver=, so a sync URL might end syn&outer=1&pcver=5.
		switch (netCode) {
		case 22:
			build.append("syn");
			build.append('&');
			build.append("outer");
			build.append('=');
			build.append(KeyboardSettings.syncEnabled ? 1 : 0);
			output = buildWordsBody();
			break;
		case 21:
			build.append("delete");
			output = buildUkeyBody();
			break;
		}
		long verPc = UidValueStore.get();
		build.append('&');
		build.append("pcver");
		build.append('=');
		build.append(verPc);
		strUrl = build.toString();
		savePath = strUri;
	}

	@Override
	protected final byte[] getOutput() {
		return output;
	}

	private byte[] buildUkeyBody() {
		byte[] rv;
		ByteArrayOutputStream outs = new ByteArrayOutputStream();
		try {
			outs.write(("--" + "6261696475696D65" + "\r\n"
					+ "Content-Disposition: form-data;name=\"" + "ukey" + "\";filename=\""
					+ "ukey" + "\"" + "\r\n"
					+ "Content-Type: application/octet-stream" + "\r\n" + "\r\n").getBytes());
			// ukeyData must be non-null here; otherwise the catch returns a null body.
			outs.write(ukeyData.getBytes("UTF-8"));
			outs.write((new StringBuilder()).append("\r\n")
					.append("--")
					.append("6261696475696D65")
					.append("--")
					.append("\r\n")
					.toString().getBytes());
			rv = outs.toByteArray();
			outs.close();
			System.gc();
		} catch (Exception e) {
			rv = null;
		}
		return rv;
	}

	/**
	 * For Chinese, skips two leading bytes, where inflateToFile writes an FF FE mark, and
	 * re-encodes the UTF-16LE rest as UTF-8. The bytes then go through ArrayUtil.seal and
	 * AESEncrypt. Null or empty input, or any exception, gives null, which buildWordsBody counts
	 * as length 0.
	 */
	private byte[] encodeSealData(byte[] ori, boolean bChinese) {
		byte[] sealed = null;
		try {
			byte[] compr;
			if (ori != null && ori.length > 0 && bChinese) {
				compr = new String(ori, 2, ori.length - 2, "UTF-16LE")
						.getBytes("UTF-8");
			} else {
				compr = ori;
			}
			byte[] enc = null;
			if (compr != null && compr.length > 0) {
				enc = ArrayUtil.seal(compr);
				if (enc != null && enc.length > 0) {
					enc = GlobalState.chiperEncrypt.AESEncrypt(enc);
				}
			}
			sealed = enc;
		} catch (Exception e) {
		}
		return sealed;
	}

	/**
	 * The words part holds the 32-character lowercase MD5 hex of a pack, followed by the pack
	 * itself. The pack is a 4-byte length, a JSON header with the cn and en sizes, the Chinese
	 * segment and then the English one, the same layout parseHeader reads from replies.
	 */
	private final byte[] buildWordsBody() {
		byte[] rv;
		ByteArrayOutputStream outs = new ByteArrayOutputStream();
		StringBuilder strBuild = new StringBuilder();
		try {
			ByteArrayOutputStream packOut = new ByteArrayOutputStream();
			byte[] chnWord = encodeSealData(
					PubFileUtil.open(GlobalState.sysCachePath
							+ ResourceStrings.dirNames[2], true), true);
			int cnSize = chnWord == null ? 0 : chnWord.length;
			byte[] engWord = encodeSealData(
					PubFileUtil.open(GlobalState.sysCachePath
							+ ResourceStrings.dirNames[3], true), false);
			int enSize = engWord == null ? 0 : engWord.length;
			outs.write((strBuild.append("--")
					.append("6261696475696D65")
					.append("\r\n")
					.append("Content-Disposition: form-data;name=\"")
					.append("words")
					.append("\";filename=\"")
					.append("words")
					.append("\"").append("\r\n")
					.append("Content-Type: application/octet-stream")
					.append("\r\n").append("\r\n").toString().getBytes()));
			JSONObject jobj = new JSONObject();
			JSONObject dataLen = new JSONObject();
			dataLen.put("cn", cnSize);
			dataLen.put("en", enSize);
			jobj.put("data_len", dataLen);
			byte[] bufHead = jobj.toString().getBytes("UTF-8");
			// For cn 10 and en 0 the header is 29 bytes, which is written as 1D 00 00 00.
			int packHeaderSize = bufHead.length;
			// little-endian length of the JSON header
			packOut.write(new byte[] { (byte) ((packHeaderSize) & 0xff),
					(byte) (((packHeaderSize) >> 8) & 0xff),
					(byte) (((packHeaderSize) >> 16) & 0xff),
					(byte) (((packHeaderSize) >> 24) & 0xff) });
			packOut.write(bufHead);
			// Segments are appended only when present, so a reader finds the English segment by
			// skipping cn bytes.
			if (cnSize > 0) {
				packOut.write(chnWord);
			}
			if (enSize > 0) {
				packOut.write(engWord);
			}
			byte[] data = packOut.toByteArray();
			packOut.close();
			bufHead = new String(NetworkUtil.md5Chars(data)).toLowerCase(Locale.US)
					.toString().getBytes();
			outs.write(bufHead);
			outs.write(data);
			outs.write((new StringBuilder()).append("\r\n")
					.toString().getBytes());
			outs.write((new StringBuilder()).append("--")
					.append("6261696475696D65").append("\r\n")
					.append("Content-Disposition: form-data;name=\"")
					.append("ukey")
					.append("\";filename=\"")
					.append("ukey")
					.append("\"").append("\r\n")
					.append("Content-Type: application/octet-stream")
					.append("\r\n").append("\r\n").toString().getBytes());
			if (ukeyData != null) {
				bufHead = ukeyData.getBytes("UTF-8");
				if (bufHead != null && bufHead.length > 0) {
					outs.write(bufHead);
				}
			}
			outs.write((new StringBuilder()).append("\r\n")
					.append("--")
					.append("6261696475696D65")
					.append("--")
					.append("\r\n")
					.toString().getBytes());
			rv = outs.toByteArray();
			outs.close();
			System.gc();
		} catch (Exception e) {
			rv = null;
		}
		return rv;
	}

	@Override
	protected final void analyseResults(byte[] data) {
		// The listener receives "true" only when PubFileUtil.save reports success.
		boolean ok = PubFileUtil.save(savePath, data);
		String[] result = new String[1];
		result[0] = !ok ? "false" : "true";
		listener.toUI(netCode, result);
	}

	/**
	 * Returns 0 on success, -4 if the segment is empty, -2 if it is too large
	 * and -1 if it is invalid.
	 */
	public static final int decodeSegment(byte[] rsp, int[] headInfo,
			boolean bChinese) {
		// Needs the headInfo that parseHeader fills: [1] is the header length, [7] the Chinese
		// segment size and [8] the English segment size.
		byte resultCode = -1;
		// 32-byte digest and 4-byte header length precede the JSON header
		int offset = 36 + headInfo[1];
		int syncSize;
		String oriPath;
		if (bChinese) {
			syncSize = headInfo[7];
			oriPath = GlobalState.sysCachePath + ResourceStrings.dirNames[2];
		} else {
			syncSize = headInfo[8];
			oriPath = GlobalState.sysCachePath + ResourceStrings.dirNames[3];
			// With a 40-byte header and cn 100, the Chinese segment starts at 76 and the English
			// one at 176.
			offset += headInfo[7];
		}
		if (syncSize <= 0) {
			resultCode = -4;
		} else if (syncSize <= 2 || syncSize + offset > rsp.length) {
			// too short or truncated: stays invalid
		} else {
			byte[] data = new byte[syncSize];
			System.arraycopy(rsp, offset, data, 0, syncSize);
			data = GlobalState.chiperEncrypt.AESDecrypt(data);
			int dataLen = data.length;
			boolean memFull;
			// The limit is 2 MiB when appScale is at least 1.5 and 1 MiB otherwise. Exceeding it
			// returns -2 before any inflation.
			if (GlobalState.appScale >= 1.5) {
				memFull = dataLen > 2097152;
			} else {
				memFull = dataLen > 1048576;
			}
			if (memFull) {
				resultCode = -2;
			} else {
				resultCode = dataLen > 0 ? inflateToFile(data, bChinese,
						oriPath) : (byte) -1;
			}
		}
		return resultCode;
	}

	/**
	 * Parses the response header (32-byte digest, 4-byte length, JSON) into
	 * headInfo and returns the checkout example, or null.
	 */
	public static final String parseHeader(byte[] rsp, int[] headInfo) {
		if (headInfo == null || headInfo.length < 12 || rsp == null
				|| rsp.length <= 36) {
			return null;
		}
		// Bytes 0-31 must equal, ignoring case, the hex MD5 of everything after them; a mismatch
		// returns null with headInfo untouched.
		int offset = 32;
		String saltStr = new String(rsp, 0, 32);
		int dataSize = rsp.length - offset;
		byte[] data = new byte[dataSize];
		System.arraycopy(rsp, offset, data, 0, dataSize);
		String saltData = new String(NetworkUtil.md5Chars(data));
		if (!saltStr.equalsIgnoreCase(saltData)) {
			return null;
		}
		int allSize = (data[0] & 0xff) | ((data[1] & 0xff) << 8)
				| ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24);
		// headInfo[6] is reset to -1 first, so a failed parse reads as no status. The raw length
		// is still stored in [1].
		headInfo[6] = -1;
		headInfo[1] = allSize;
		if (allSize <= 0 || allSize + 4 > dataSize) {
			return null;
		}
		String checkoutEx = null;
		try {
			JSONObject jobj = new JSONObject(new String(data, 4, allSize));
			if (jobj != null) {
				// status packs 4-bit fields: bits 0-3 go to [6], 4-7 to [2], 8-11 to [3], 12-15 to
				// [4] and 16-19 to [5]. For example, 0x321 puts 1, 2 and 3 into [6], [2] and [3].
				int status = jobj.optInt("status");
				headInfo[6] = status & 0xf;
				headInfo[2] = (status >> 4) & 0xf;
				headInfo[3] = (status >> 8) & 0xf;
				headInfo[4] = (status >> 12) & 0xf;
				headInfo[5] = (status >> 16) & 0xf;
				headInfo[9] = jobj.optInt("version");
				headInfo[10] = jobj.optInt("checkout_num");
				headInfo[11] = jobj.optInt("checkin_num");
				JSONObject dataLen = jobj
						.optJSONObject("data_len");
				if (dataLen != null) {
					headInfo[7] = dataLen.optInt("cn");
					headInfo[8] = dataLen.optInt("en");
				}
				checkoutEx = jobj
						.optString("checkout_example");
				headInfo[0] = 1;
			}
		} catch (Exception e) {
		}
		return checkoutEx;
	}

	public static final byte inflateToFile(byte[] inBuf, boolean bChinese,
			String outFile) {
		byte resultCode = -1;
		try {
			// The input is a 4-byte little-endian length followed by zlib data. Under 5 bytes
			// returns -1, a length over the limit returns -2, and any exception leaves -1.
			if (inBuf != null && inBuf.length >= 5) {
				int fileLen = (inBuf[0] & 0xff) + ((inBuf[1] & 0xff) << 8)
						+ ((inBuf[2] & 0xff) << 16)
						+ ((inBuf[3] & 0xff) << 24);
				if (fileLen > (GlobalState.appScale >= 1.5 ? 2097152
						: 1048576)) {
					resultCode = -2;
				} else {
					byte[] outBuf = new byte[fileLen];
					Inflater decompresser = new Inflater();
					decompresser.setInput(inBuf, 4, inBuf.length - 4);
					decompresser.inflate(outBuf);
					decompresser.end();
					FileOutputStream fos = new FileOutputStream(outFile);
					try {
					int from = 0;
					// Chinese text is stored as UTF-16LE behind an FF FE mark, with any leading
					// UTF-8 BOM skipped.
					if (bChinese) {
						byte isSignBom = (outBuf[0] & 0xff) == 0xef
								&& (outBuf[1] & 0xff) == 0xbb
								&& (outBuf[2] & 0xff) == 0xbf ? (byte) 3 : 0;
						// UTF-16LE byte order mark
						fos.write(0xff);
						fos.write(0xfe);
						from = isSignBom;
						// Chunks end just after a newline, which is a single byte in UTF-8, so no
						// character is split. With fileLen 12 and a newline at index 6, bytes 0-6
						// are converted and the 5-byte tail 7-11 passes the final check. A tail
						// shorter than 5 bytes is not written.
						for (int n = isSignBom; n < fileLen; n++) {
							// cut after a newline once the pending text has at least 5 bytes
							if (outBuf[n] == '\n' && from + 5 <= n) {
								n++;
								fos.write((new String(outBuf, from, n
										- from, "UTF-8")).getBytes("UTF-16LE"));
								from = n;
							}
						}
						if (from + 5 <= fileLen) {
							fos.write((new String(outBuf, from, fileLen
									- from, "UTF-8")).getBytes("UTF-16LE"));
						}
					} else {
						int bomLen = (outBuf[0] & 0xff) == 0xef
								&& (outBuf[1] & 0xff) == 0xbb
								&& (outBuf[2] & 0xff) == 0xbf ? 3 : 0;
						fos.write(outBuf, bomLen, fileLen - bomLen);
					}
					System.gc();
					} finally {
						fos.close();
					}
					resultCode = 0;
				}
			} else {
				resultCode = -1;
			}
		} catch (Exception e) {
		}
		return resultCode;
	}

	/**
	 * Loads the preference behind key 111, default true, into the flag that the constructor sends
	 * as outer.
	 */
	public static final void loadSyncConfig(Context context) {
		PrefsManager manager = PrefsManager.getInstance();
		if (manager != null) {
			KeyboardSettings.syncEnabled = manager
					.getBoolean(PreferenceKeys
							.getInstance().getKey(111),
							true);
		}
	}

	/**
	 * Exports the Chinese (type 1) and English (type 2) words to the upload cache files. A result
	 * of 0 or less deletes the file; a result above 50000 deletes it and makes the method return
	 * true.
	 */
	public static final boolean cleanExpiredCache(Context context) {
		loadSyncConfig(context);
		boolean res = false;
		String oriPath = GlobalState.sysCachePath
				+ ResourceStrings.dirNames[2];
		int acc = GlobalState.inputCore.exportWords(oriPath,
				(byte) 1);
		if (acc > 50000) {
			PubFileUtil.delete(oriPath);
			res = true;
		} else if (acc <= 0) {
			PubFileUtil.delete(oriPath);
		}
		oriPath = GlobalState.sysCachePath
				+ ResourceStrings.dirNames[3];
		acc = GlobalState.inputCore.exportWords(oriPath,
				(byte) 2);
		if (acc <= 0) {
			PubFileUtil.delete(oriPath);
		} else if (acc > 50000) {
			PubFileUtil.delete(oriPath);
			res = true;
		}
		return res;
	}
}
