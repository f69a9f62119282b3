/*
 * Builds one of several server requests chosen by the which code, which also becomes netCode and
 * later selects how the reply is parsed. The constructor assembles the URL for each code.
 * getOutput adds a form-encoded body only for code 5, carrying Base64-encoded device fields,
 * version, memory, a package hash and the stored active time. analyseResults turns each reply into
 * a small String array for the listener, with T or F as the first element for most codes.
 */
package com.baidu.input.network;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.MemoryMonitor;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.util.Base64Encoder;

import java.io.FileInputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHandler
	extends AbsLinkHandler {

	/**
	 * Supplies available and total memory for the code-5 body.
	 */
	private MemoryMonitor memoryInfo;

	public RequestHandler(INetListener listener, byte which, int version, int extra){
		super(listener);
		this.netCode = which;
		memoryInfo = new MemoryMonitor();
		StringBuilder builder = new StringBuilder();
		int tmpI;
		// Unlisted codes leave the URL as an empty string.
		switch(which){
			case 5:
				builder.append(ResourceStrings.uriFormats[0]);
				builder.append("typeid=").append(GlobalState.platcode);
				builder.append("&sp=").append(GlobalState.netAp);
				builder.append("&vtype=").append(3);
				// The grammar version falls back to 0 when no input core exists.
				tmpI = GlobalState.inputCore != null
					? GlobalState.inputCore.PlGetGramVersion() : 0;
				builder.append("&wduver=").append(tmpI);
				tmpI = GlobalState.isHandwritingUsed(null) ? 1 : 0;
				builder.append("&hwu=").append(tmpI);
				// Any positive extra adds emgc=1; zero or negative adds nothing.
				if(extra > 0){
					builder.append("&emgc=1");
				} // end if
				break;

			// Codes 7 and 31 share one URL shape, with extra sent as wid.
			case 7:
			case 31:
				builder.append(ResourceStrings.uriFormats[1]);
				builder.append("ver").append('=').append(String.valueOf(version));
				builder.append('&').append("wid").append('=')
					.append(String.valueOf(extra));
				break;

			case 67:
				builder.append(ResourceStrings.uriFormats[15]);
				builder.append("ver").append('=').append(version);
				builder.append('&').append("vtype").append('=').
					append(3);
				builder.append('&').append("launchfrom").append('=').
					append(extra);
				break;
				
			case 76:
				// An extra of 5 picks a different base URL; the query is the same.
				if(extra == 5){
					builder.append(ResourceStrings.uriFormats[40]);
				}else{
					builder.append(ResourceStrings.uriFormats[41]);
				} // end if
				builder.append("ver").append('=').append(version);
				break;

			case 89:
				builder.append(ResourceStrings.uriFormats[49]);
				// The server reads hdwver=0 whenever handwriting is not ready.
				builder.append('&').append("hdwver").append('=').
					append(GlobalState.isHandwritingReady()
							? GlobalState.inputCore.PlHandWritingVersion() : 0);
				break;

			default:
				break;
		} // end switch
		
		strUrl = builder.toString();
	} // end RequestHandler()

	@Override
	protected final byte[] getOutput(){
		StringBuilder builder = new StringBuilder();
		byte[] tmpBuf = null;
		// Only code 5 sends a body; every other code returns null.
		if(netCode == 5){
			builder.append("brand").append('=').append(
					Base64Encoder.B64Encode(Build.MANUFACTURER, "UTF-8"));

			builder.append('&').append("model").append('=').append(
					Base64Encoder.B64Encode(Build.MODEL, "UTF-8"));

			builder.append('&').append("resolution").append('=').append(
					Base64Encoder.B64Encode(GlobalState.screenW+"*"+GlobalState.screenH, "UTF-8"));

			builder.append('&').append("imei").append('=').append(
					Base64Encoder.B64Encode(NetworkUtil.deviceInfo[1], "UTF-8"));

			builder.append('&').append("area").append('=').append(
					Base64Encoder.B64Encode("0", "UTF-8"));

			String buffer = "apk";
			builder.append('&').append("type").append('=').append(buffer);

			builder.append('&').append("original_type").append('=').
				append(3);

			builder.append('&').append("channel").append('=').
				append(NetworkUtil.deviceInfo[0]);

			builder.append('&').append("version_name").append('=').
				append(GlobalState.verName);
			builder.append('&').append("version_code").append('=').
				append(GlobalState.verCode);

			builder.append("&os_version=");
			builder.append(android.os.Build.VERSION.RELEASE);

			builder.append("&ava_mem=");
			builder.append(Long.toHexString(memoryInfo.getAvailableMemory()));
			builder.append("&tot_mem=");
			builder.append(Long.toHexString(memoryInfo.getTotalMemory()));

			String userMD5 = getPackageMd5(GlobalState.packageName);
			if (userMD5 != null) {
				builder.append("&usermd5=");
				builder.append(userMD5);
			}
			if (GlobalState.packageName != null) {
				builder.append('&').append("package_name").append('=')
				.append(GlobalState.packageName);
			}
			
			// Setting 44 holds the active time in milliseconds, so dividing by 1000 gives seconds,
			// e.g. 1500000 becomes 1500; a stored 0 leaves the parameter out.
			long activeTime = GlobalState.settings
					.toLong((short) 44);
			activeTime /= 1000;
			if (activeTime != 0) {
				builder.append('&').append("active_time")
						.append('=').append(String.valueOf(activeTime));
			}// end if

			// enfield lists the five field names whose values above were Base64-encoded.
			builder.append('&').append("enfield")
				.append('=').append("brand|model|resolution|imei|area");

			tmpBuf = builder.toString().getBytes();
		} // end if
		return tmpBuf;
	} // end getOutput()

	@Override
	protected final void analyseResults(byte[] rcvBuf)
		throws JSONException{
		JSONObject jsonObj;

		String[] verInfos = null;
		// Code 5 passes the raw reply text through as a single element.
		if(netCode == 5){
			verInfos =
				new String[]{new String(rcvBuf)};
			listener.toUI(netCode, verInfos);
		}else if(netCode == 67){
			jsonObj = new JSONObject(new String(rcvBuf));
			if(jsonObj != null){
				int status = Integer.
					parseInt(jsonObj
							.getString("status"));
				// A positive status yields T plus download link, token and file size, and zero or
				// negative yields just F. A non-numeric status throws NumberFormatException out of
				// this method.
				if(status > 0){
					verInfos = new String[] {
							"T",
							jsonObj.optString("dlink"),
							jsonObj.optString("token"),
							jsonObj.optString("filesize") };
				}else{
					verInfos = new String[]{"F"};
				} // end if
			} // end if
			if(listener != null){
				listener.toUI(netCode, verInfos);
			} // end if
		}else if(netCode == 89){
			jsonObj = new JSONObject(new String(rcvBuf));
			if(jsonObj != null){
				int resId = Integer.parseInt(jsonObj.
					getString("version"));
				int nowId = GlobalState.isHandwritingReady() ? GlobalState.inputCore.PlHandWritingVersion() : 0;
				// An update is offered only when the server version is positive and differs from
				// the installed one; e.g. server 3 with local 3 gives F, while server 4 gives T.
				if(resId > 0 && resId != nowId){
					verInfos = new String[]{
						"T",
						jsonObj.optString("download"),
						jsonObj.optString("md5"),
						jsonObj.optString("size") };
				}else{
					verInfos = new String[]{"F"};
				} // end if
			} // end if
			if(listener != null){
				listener.toUI(netCode, verInfos);
			} // end if
		}else if(netCode == 76){
			String jsonStr = new String(rcvBuf);
			jsonObj = new JSONObject(jsonStr);
			// Here status must be exactly 1, and the array puts file size first, unlike code 67.
			if(jsonObj.optInt("status") == 1){
				verInfos = new String[] {
						jsonObj.optString("filesize"),
						jsonObj.optString("dlink"),
						jsonObj.optString("token"),
						jsonObj.optString("name") };
				listener.toUI(netCode, verInfos);
			} else {
				listener.toUI(netCode, null);
			}

		}else if(netCode != 81 &&
				listener != null){
			// Reached for codes other than 5, 67, 89, 76 and 81 when a listener exists; status
			// above 0 yields {T, null}, otherwise {F, msg}.
			jsonObj = new JSONObject(new String(rcvBuf));
			if(jsonObj != null){
				verInfos = new String[2];
				int status = Integer.
					parseInt(jsonObj
							.getString("status"));
				if(status > 0){
					verInfos[0] = "T";
				}else{
					verInfos[0] = "F";
					verInfos[1] = jsonObj.getString("msg");
				} // end if
			} // end if
			listener.toUI(netCode, verInfos);
		} // end if
	} // end analyseResults()
	
	/**
	 * Returns the lowercase hex MD5 of the named package's public APK file. It returns null when
	 * there is no app context, the name is null, the package is not found or reading fails.
	 */
	public   String getPackageMd5(String packetName) {
		if (GlobalState.appContext == null || packetName == null) {
			return null;
		}
		PackageManager packageManager = GlobalState.appContext
				.getPackageManager();
		ApplicationInfo app = null;
		try {
			app = packageManager.getApplicationInfo(packetName, 0);
		} catch (Exception e) {

		}
		String md5 = null;
		if (app != null) {
			try {
				FileInputStream inputStream = new FileInputStream(
						app.publicSourceDir);
				md5 = NetworkUtil.toHexString(NetworkUtil.md5(inputStream));
				if (md5 != null) {
					md5 = md5.toLowerCase(Locale.US);
				}
				inputStream.close();
			} catch (Exception e) {

			}
		}
		return md5;
	}
} // end RequestHandler
