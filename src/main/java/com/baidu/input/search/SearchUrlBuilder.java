/*
 * Builds the query string for a mobile web search: tn, pu, from and a trailing empty word=. pu is
 * a comma-separated list of key@value parts (device id, screen, device model, channel code and
 * more) built once per instance and cached; on each request the csrc source key is added and the
 * whole list is URL-encoded. The class is a lazily created singleton, and when no Context is given
 * a fixed template is filled in instead.
 */
package com.baidu.input.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.CuidEncoder;
import com.baidu.android.common.util.CommonParam;
import com.baidu.input.pub.GlobalState;

import java.net.URLEncoder;

public class SearchUrlBuilder {

	private static final String LOG_TAG = SearchUrlBuilder.class.getSimpleName();
	
	private static SearchUrlBuilder instance;
	private String puParam;

	private SearchUrlBuilder() {}
	
	/**
	 * Creates the single instance on first call; the second null check inside the lock keeps two
	 * threads that both saw null from creating two.
	 */
	public static SearchUrlBuilder getInstance(){
		if(null == instance){
			synchronized (SearchUrlBuilder.class) {
				if(null == instance){
					instance = new SearchUrlBuilder();
				}
			}
		}
		return instance;
	}
	
	/*
	 * 拼装浏览器参数 tn=bmbadr&pu=xxxxxx&from=xxxxxx&word=
	 */
	public String buildSearchUrl(Context context, String word){
		// Without a Context the pu list cannot be built, so the fixed template in buildDefaultUrl
		// is used.
		if (null == context) {
			return buildDefaultUrl(word);
		}
		
		final StringBuilder sb = new StringBuilder();
		sb.append("");
		String tn = "bmbadr";
		sb.append("tn=").append(tn);
		
		String puParam = getPuParam(context, word);
		// pu is left out entirely when encoding failed and gave an empty string.
		if(!TextUtils.isEmpty(puParam)){
			sb.append("&pu=").append(puParam);
		}
		
		String channel = SearchUtils.getChannel();
		sb.append("&from=").append(channel);
		
		// The query ends with an empty word= so a search term can be appended directly after it.
		sb.append("&word=");
		return sb.toString();
	}
	
	/**
	 * 默认的搜索参数
	 * @return
	 */
	private String buildDefaultUrl(String word){
		// Placeholders #VERSION_NAME#, #CFROM#, #CSRC# and #FROM# become the version name (or
		// empty), the channel code, the word argument and the channel; here word fills the csrc
		// slot, not the search term. The rest of the pu text is fixed and already URL-encoded.
		String defaultArguments = "tn=bmbadr&pu=%2Csz%401320_480%2Cosname%40baiduinput%2Ccua%40768_1184_android_#VERSION_NAME#_320%2Ccut%40Nexus-4_4.2.2_17_LGE%2Cctv%402%2Ccfrom%40#CFROM#%2Ccen%40cuid_cua_cut%2Ccsrc%40#CSRC#&from=#FROM#&word=";
		if(!TextUtils.isEmpty(GlobalState.verName)){
			defaultArguments = defaultArguments.replace("#VERSION_NAME#", GlobalState.verName);
		}else{
			defaultArguments = defaultArguments.replace("#VERSION_NAME#", "");
		}
		defaultArguments = defaultArguments.replace("#CFROM#", SearchUtils.getChannelCode(GlobalState.getAppContext()));
		defaultArguments = defaultArguments.replace("#CSRC#", word);
		defaultArguments = defaultArguments.replace("#FROM#", SearchUtils.getChannel());
		return defaultArguments;
	}
	
	/**
	 * '&' is added only when the base does not already end in '?' or '&'; with this base the query
	 * is appended directly after '?'.
	 */
	public String buildMobileSearchUrl(Context context, String word){
		String buildUrl = "http://m.baidu.com/s?";
		if (!buildUrl.endsWith("?") && !buildUrl.endsWith("&")) {
			buildUrl = buildUrl + "&";
		}
		buildUrl = buildUrl + buildSearchUrl(context, word);
		return buildUrl;
	}
	
	/**
	 * 获取pu的参数
	 * 
	 * @param context
	 * @return
	 */
	public String getPuParam(Context context, String word) {
		// The pu list is built on the first call, or whenever the cache is empty, and reused
		// afterwards; only the csrc part changes per call.
		if(TextUtils.isEmpty(puParam)){
			puParam = buildPuParam(context);
		}
		return encodeCsrcParam(puParam, word);
	}

	/**
	 * 获取cuid，用于pu参数
	 * 
	 * @param context
	 * @return String cuid
	 */
	public static String getCUID(Context context) {
		// Gives an empty string when CommonParam.getCUID throws.
		String cuid = "";
		try {
			cuid = CommonParam.getCUID(context);
		} catch (Exception e) {

		}
		return cuid;
	}

	/**
	 * Parts in order: cuid, sz, osname, cua, cut, ctv, cfrom, cen, each as key@value and joined by
	 * commas. Parts that come back empty are skipped; when cuid is skipped the string starts with
	 * a comma before sz.
	 */
	private String buildPuParam(Context context) {
		StringBuffer stringBuffer = new StringBuffer();
		String cuidPart = buildHashedParam("cuid", getCUID(context));
		if(!TextUtils.isEmpty(cuidPart)){
			stringBuffer.append(cuidPart);
		}
		
		String szPart = encodeKeyValue("sz", "1320_480");
		if(!TextUtils.isEmpty(szPart)){
			stringBuffer.append("," +  szPart);
		}
		
		String osNamePart = encodeKeyValue("osname", "baiduinput");
		if(!TextUtils.isEmpty(osNamePart)){
			stringBuffer.append("," + osNamePart);
		}
		
		String cuaPart = buildHashedParam("cua", buildScreenParam(context));
		if(!TextUtils.isEmpty(cuaPart)){
			stringBuffer.append("," + cuaPart);
		}
		
		String cutPart = buildHashedParam("cut", buildDeviceParam());
		if(!TextUtils.isEmpty(cutPart)){
			stringBuffer.append("," + cutPart);
		}
		
		stringBuffer.append(",ctv@2");
		
		String cfromPart = encodeKeyValue("cfrom", SearchUtils.getChannelCode(context));
		if(!TextUtils.isEmpty(cfromPart)){
			stringBuffer.append("," + cfromPart);
		}
		
		String cenPart =  encodeKeyValue("cen", "cuid_cua_cut");
		if(!TextUtils.isEmpty(cenPart)){
			stringBuffer.append("," + cenPart);
		}
		
		return stringBuffer.toString();
	}
	
	/**
	 * Example: puParam "cuid@X,sz@1320_480" and word "app_sdk_text" give the encoding of
	 * "cuid@X,sz@1320_480,csrc@app_sdk_text", that is
	 * "cuid%40X%2Csz%401320_480%2Ccsrc%40app_sdk_text". Values already encoded by encodeKeyValue
	 * are encoded a second time. A null word leaves csrc out; any other failure gives an empty
	 * string.
	 */
	private String encodeCsrcParam(String puParam, String word){
		String result = "";
		try {
			String csrc = encodeKeyValue("csrc", word);
			//csrc 先单独编码，然后与pu参数一起整体编码
			if(!TextUtils.isEmpty(csrc)){
				puParam = puParam + "," + csrc;
			}
			result = URLEncoder.encode(puParam, "UTF-8");
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Only the value is URL-encoded as UTF-8; the key and '@' stay as they are. Any exception,
	 * such as from a null value, gives an empty string, which callers treat as leaving the part
	 * out.
	 */
	private String encodeKeyValue(final String key, final String value) {
		String tmp = "";
		try {
			tmp = key + "@" + URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
		}
		return tmp;
	}

	/**
	 * 构建加密参数，用于cuid、cua和cut参数的构建
	 * 
	 * @param prefix
	 * @param value
	 * @return
	 */
	private String buildHashedParam(String prefix, String value) {
		// Empty when CuidEncoder.encode throws or returns empty, so the caller drops the part.
		String result = "";
		try {
			String encodedVal = CuidEncoder.encode(value);
			if (!TextUtils.isEmpty(encodedVal)) {
				result = prefix + "@" + encodedVal;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取屏幕参数
	 * 
	 * @param context
	 * @return
	 */
	private String buildScreenParam(Context context) {
		// Format is width_height_android_versionName_densityDpi in pixels and dpi; a null
		// GlobalState.verName is appended as the text "null".
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		String platformName = "android";
		int density = dm.densityDpi;
		String versionName = GlobalState.verName;
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(screenWidth).append("_").append(screenHeight).append("_")
				.append(platformName).append("_").append(versionName).append("_").append(density);
		return stringBuffer.toString();
	}

	/**
	 * 获取设备参数
	 * 
	 * @return
	 */
	private String buildDeviceParam() {
		String deviceName = android.os.Build.MODEL;
		String versionName = android.os.Build.VERSION.RELEASE;
		int versionCode = android.os.Build.VERSION.SDK_INT;
		String mac = android.os.Build.MANUFACTURER;
		// Underscores in model and manufacturer become hyphens so they can't be taken for the '_'
		// field separators; spaces in the joined string become hyphens too.
		deviceName = deviceName.replace('_', '-');
		mac = mac.replace('_', '-');

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(deviceName).append("_").append(versionName).append("_")
				.append(versionCode).append("_").append(mac);
		String result = stringBuffer.toString();
		return result.replace(' ', '-');
	}
	
}
