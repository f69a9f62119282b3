/*
 * Helpers used when a search opens a page: they check whether an intent resolves (to any package
 * or to one given package), recognize and complete URLs, and for search-page URLs set the tn, from
 * and pu query parameters using SearchUrlBuilder and the channel values. The channel (from) and
 * channel code (cfrom) are looked up lazily, kept in static fields and fall back to fixed defaults
 * when nothing is found. Another helper reports whether the app's ":search" process is in the
 * foreground.
 */
package com.baidu.input.search;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.baidu.StoragePaths;
import com.baidu.input.ime.front.recognition.RegexPatterns;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索跳转的相关工具类
 *
 */
public class SearchUtils {

	/**
	 * 判断指定包名中是否有Activity能响应该意图
	 * 
	 * @param context
	 * @param intentToResolve
	 * @param packageName
	 * @return
	 */
	public static boolean hasActivityForPackage(Context context,
			Intent intentToResolve, String packageName) {
		// False for a null intent or context or an empty package name; otherwise true only when a
		// resolved activity belongs to exactly packageName. Entries without activityInfo are
		// skipped.
		if (null == intentToResolve || null == context
				|| TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolves = pm.queryIntentActivities(
				intentToResolve, PackageManager.GET_ACTIVITIES);

		if (resolves == null || resolves.size() <= 0) {
			return false;
		}

		for (ResolveInfo resolveInfo : resolves) {
			if (null == resolveInfo || null == resolveInfo.activityInfo) {
				continue;
			}
			String pName = resolveInfo.activityInfo.packageName;
			if (packageName.equals(pName)) {
				return true;
			}
		}

		return false;
	}
	
	private static String[] schemes = null;
	/**
	 * 判断url是否以支持的协议(http/https/rtsp)开头
	 * 
	 * @param url
	 * @return
	 * 
	 */
	public static boolean startsWithScheme(String url) {
		boolean result = false;
		if(schemes == null){
			// Splitting on the escaped '|' gives the three prefixes; the array is built once and
			// kept.
			schemes = "http://|https://|rtsp://".split("\\|");
		}
		if(schemes != null){
			for (String prefix : schemes) {
				if (url.regionMatches(true, 0, prefix, 0, prefix.length())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public static String ensureScheme(String url){
		if(!startsWithScheme(url)){
			url = "http://" + url;
		}
		return url;
	}
	
	public static boolean isWebUrl(String url){
		return !TextUtils.isEmpty(url) && RegexPatterns.WEB_URL.matcher(url).matches();
	}
	
	private static final Pattern searchUrlPattern = Pattern.compile("^(?:http[s]?://)?(?:(?:m|wap|www)\\.)?baidu.com/s\\?.*$", Pattern.CASE_INSENSITIVE);
	public static boolean isBaiduSearchUrl(String url){
		return !TextUtils.isEmpty(url) && searchUrlPattern.matcher(url).matches();
	}
	
	/**
	 * The scheme is added first so the pattern sees a full URL; only search-page URLs get their
	 * parameters set, others come back with just the scheme added.
	 */
	public static String buildSearchUrl(String url, CSrc source){
		url = ensureScheme(url);
		if(isBaiduSearchUrl(url)){
			url = appendSearchParams(url, source);
		}
		return url;
	}
	

	/**
	 * 获取cfrom
	 * 
	 * @param context
	 * @return
	 */
    public static String getChannelCode(Context context) {
        // Lookup order: GlobalState.cfrom if already set, else NetworkUtil.loadCfrom(context)
        // followed by a second look at GlobalState.cfrom, else a fixed default code. While cfrom
        // stays empty, loadCfrom runs again on every call.
        String result = null;
        if (!TextUtils.isEmpty(GlobalState.cfrom)) {
            result = GlobalState.cfrom;
        } else {
            if (null != context) {
                NetworkUtil.loadCfrom(context);
            }
            if (!TextUtils.isEmpty(GlobalState.cfrom)) {
                result = GlobalState.cfrom;
            } else {
                result = "1002307c";
            }
        }
        return result;
    }
	/**
     * 是否已加载过channel文件
     */
    private static boolean channelLoaded;
    /** 渠道号(from参数) */
    private static String channel;

    /**
     * 加载渠道文件
     * 
     */
    private static void loadChannel() {
        // The trimmed content of the "schannel" config file becomes the channel; when
        // PubFileUtil.open returns null the channel stays as it was.
        String channelFile = StoragePaths.getInstance().getConfigPath("schannel");
        byte[] channelData = PubFileUtil.open(channelFile, false);
        if (channelData != null) {
            channel = new String(channelData);
            channel = channel.trim();
        }
    }

    /**
     * 获得from参数
     * 
     * @return from参数
     */
    public static String getChannel() {
        // The file is read at most once per process: channelLoaded is set after the first attempt
        // even when nothing was found, so later calls go straight to the fixed default.
        String c = null;
        if (!TextUtils.isEmpty(channel)) {
            c = channel;
        } else {
            if (!channelLoaded) {
                loadChannel();
                channelLoaded = true;
            }
            if (!TextUtils.isEmpty(channel)) {
                c = channel;
            } else {
                c = "1001560r";
            }
        }
        return c;
    }
	/**
	 * 在url上面添加工程要求的参数
	 * 
	 * @param url
	 * @return
	 */
	public static String appendSearchParams(String url, CSrc source) {
		// A null or empty URL gives ""; a null source returns the URL unchanged. Otherwise tn,
		// from and pu are handed to ParamReplacer, with pu carrying the source key as csrc, e.g.
		// app_clipboard_text for CLIPBOARD_BOARD with TEXT.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (source != null) {
			String params[] = { "tn", "from", "pu" };
			String puValue = SearchUrlBuilder.getInstance().getPuParam(GlobalState.getAppContext(), source.buildSourceKey());
			String values[] = { "bmbadr", getChannel(), puValue};
			ParamReplacer replacer = new ParamReplacer(params, values);
			url = replacer.replace(url);
		}	
		return url;
	}
	
	
	/**
	 * 是否能响应指定的意图
	 * @param context
	 * @param intentToResolve
	 * @return
	 */
	public static boolean canResolveIntent(Context context, Intent intentToResolve){
		if(null == intentToResolve){
			return false;
		}
		
		// context must be non-null here; any resolving activity in any package gives true.
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intentToResolve, PackageManager.GET_ACTIVITIES);
		return list.size() > 0;
	}
	
    private static String searchProcessName = null;
    /**
     * 判断搜索SDK进程是否运行在前台
     * @param context
     * @return
     */
    public static boolean isSearchProcessForeground(Context context){
    	// The process name is built once as the package name plus ":search" and kept.
    	if(TextUtils.isEmpty(searchProcessName)){
    		searchProcessName = context.getPackageName() + ":search";
    	}
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo>	appProcesses = am.getRunningAppProcesses();
    	if(null != appProcesses){
    		for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
    			// Only the first process with that name is checked; true only when its importance
    			// is exactly IMPORTANCE_FOREGROUND, and false when no such process is listed or
    			// the list is null.
    			if(searchProcessName.equals(processInfo.processName)){
    				return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    			}
			}
    	}
    	return false;
    }
    
    private static String processName = null;

}
