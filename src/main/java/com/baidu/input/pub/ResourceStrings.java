/*
 * Holds string tables shared across the app in static fields, loaded from Android resources and
 * from files read by PubFileUtil. loadResources must run before the other helpers, which index
 * these arrays directly. The path helpers combine skinResNames and dirNames with GlobalState's
 * screen scale, orientation and skin flags to build image directory paths.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.input_letv.R;

import java.util.Locale;

/**
 * 公共数据处理
 */
public final class ResourceStrings {
    public static String pathNames[];

    public static String[] iptFiles;//输入文件列表
    public static String[] extNames;//扩展字串列表
    public static String[] bdsktNames;
    public static String[] padsktNames;
    public static String uriFormats[];//地址栏格式字串
    /**
     * prefixNames is never assigned in this class, so resolvePrefixName returns its input
     * unchanged until something else fills this field.
     */
    public static String prefixNames[];//前缀字串列表
    public static String infoNames[];//信息字串列表
    public static String dirNames[];//目录子目录地址
    public static String sysFiles[];//系统文件列表
    public static String skinResNames[];//皮肤资源
    public static String keymapNames[];//键盘布局类型
    public static String simpleKeymapNames[];

    public static String textNames[];

    public static String[] spNames;

    public static String defaultLabel; //默认标签
    public static String waitingText; //等待提示文字

	public static String[] symbolList;

    /**
     * Each table loads only while still null, so calling this again keeps the first values.
     * defaultLabel is the exception and is re-read on every call.
     */
    public static final void loadResources(Context c, boolean fullLoad){
        Resources res = c.getResources();
        if(extNames == null)
            extNames = res.getStringArray(R.array.EXTS);
        if(iptFiles == null)
            iptFiles = res.getStringArray(R.array.IPTFILES);
        if(sysFiles == null)
            sysFiles = res.getStringArray(R.array.SYSFILES);
        if(dirNames == null)
            dirNames = res.getStringArray(R.array.DIRS);
        if(uriFormats == null)
            uriFormats = PubFileUtil.formatText(c, "uri");
        if(pathNames == null)
            pathNames = PubFileUtil.read(c, "noti");
        // The info strings load only when fullLoad is true, so getInfoText depends on an earlier
        // full load. If the locale type is still unset, it is derived from the default language
        // first.
        if(fullLoad && infoNames == null) {
            if(GlobalState.localeType == null)
                GlobalState.localeType = GlobalState.getLocaleType(Locale.getDefault().getLanguage());
            infoNames = PubFileUtil.read(c, "infos");
        }
        if(skinResNames == null)
            skinResNames = res.getStringArray(R.array.SKINRES);
        if(keymapNames == null)
            keymapNames = res.getStringArray(R.array.keymapnames);
        if(simpleKeymapNames == null)
            simpleKeymapNames = res.getStringArray(R.array.simple_keymapnames);
        if(bdsktNames == null)
            bdsktNames = res.getStringArray(R.array.BDSKT);
        if(padsktNames == null)
            padsktNames = res.getStringArray(R.array.PADSKT);

        defaultLabel = res.getString(R.string.label_def);
        if(waitingText == null)
            waitingText = res.getString(R.string.waiting);
        if(symbolList == null)
            symbolList = res.getStringArray(R.array.SYM_LIST);
    }

    /**
     * Replaces only the first '#' with the decimal number. For example, "Page #" with 3 gives
     * "Page 3". Null input, or input with no '#', comes back unchanged.
     */
    public static final String fillPlaceholder(String input, int number) {
        String str = input;
        if(input != null){
            int n = input.indexOf('#');
            if(n>=0){
                StringBuffer sb = new StringBuffer(input);
                sb.deleteCharAt(n);
                sb.insert(n, number);
                str = sb.toString();
            }
        }
        return str;
    }

    /**
     * Index 0 means no extension, which matches the 0 that findExtensionIndex returns when nothing
     * matches.
     */
    public static final String appendExtension(String s, byte extIndex) {
        return extIndex != 0 ? s + extNames[extIndex] : s;
    }

    /**
     * Returns the text after the first two characters of the first entry that starts with s. For
     * example, s "x:" with an entry "x:foo" gives "foo". If nothing matches, s is returned as
     * given.
     */
    public static final String resolvePrefixName(String s) {
        if(prefixNames!=null){
            int j = prefixNames.length;
            for(byte i = 0; i<j; i++) {
                if(prefixNames[i].startsWith(s)){
                    s = prefixNames[i].substring(2);
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Scans from index 1, because slot 0 stands for no extension, and returns the first suffix
     * that matches.
     */
    public static final byte findExtensionIndex(String s){
        byte i=1;
        for(int j=extNames.length; i<j; i++){
            if(s.endsWith(extNames[i]))
                return i;
        }
        return 0;
    }

    public static final String getInfoText(byte infoIndex) {
        return infoNames[infoIndex] + '\n' + waitingText;
    }

    public static final String prependBasePath(String s, boolean detailed){
        return getBasePath(detailed) + s;
    }

    /**
     * Builds the base path from a skin resource directory chosen by scale when useSkinRes is set,
     * otherwise from the system file path. Portrait and landscape pick different subdirectories.
     */
    public static final String getBasePath(boolean detailed) {
        StringBuilder basePath = new StringBuilder();
        String imgPathWhite = "white/";
        if(GlobalState.isDarkSkin) {
        	imgPathWhite = "dark/";
        }
        if (GlobalState.useSkinRes) {
            // 按屏幕缩放比例选择资源目录
            byte scaleBase = (byte) (GlobalState.appScale < 1.5 ? 0
                    : GlobalState.appScale < 2.0 ? 3
                            : GlobalState.appScale < 3.0 ? 6
                                    : GlobalState.appScale < 3.5 ? 9
                                            : 12);
            basePath.append(skinResNames[scaleBase]);
            if (detailed) {
                basePath.append(imgPathWhite).append(
                        skinResNames[GlobalState.isPortrait ? scaleBase + 1
                                : scaleBase + 2]);
            } else {
                if (GlobalState.isPortrait) {
                    basePath.append(imgPathWhite).append(dirNames[9]);
                } else {
                    basePath.append(imgPathWhite).append(dirNames[10]);
                }
            }
        } else {
            basePath.append(GlobalState.sysFilePath);
            if (GlobalState.isPortrait) {
                basePath.append(dirNames[9]);
            } else {
                basePath.append(dirNames[10]);
            }
            // In the system-path branch, a detailed path adds dirNames[24] after the orientation
            // directory.
            if (detailed) {
                basePath.append(dirNames[24]);
            }
        }
        return basePath.toString();
    }
}
