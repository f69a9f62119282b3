/*
 * Plugin description built on a com.baidu.plugin.PluginInfo, whose public fields
 * PluginDescriptionParser fills from a description file.
 */
package com.baidu.input.plugin;


import java.io.File;
import java.util.HashMap;

/**
 * 用于描述插件的内容。
 * 此类实例根据插件所携带的description文件构建。
 */
public class PluginDescription extends com.baidu.plugin.PluginInfo {

    /**
     * These initial values survive a missing key, because the parser passes each current value as
     * the JSON fallback.
     */
    public String name = "";

	/**插件对应的icon在host中的路径，有效时不为null。*/
	public String logoPath = null;
	
	/**插件对应的icon在host中的路径，有效时不为null。*/
	public String storeIconPath = null;
	
	/**对应插件的描述。*/
	public String summary = "";

	/**对应插件的描述。*/
	public String detail = "";
	
	
	public String linkPath = null;
	
	/**对应插件的介绍图标*/
	public String[] thumbnails = new String[0];
	
	/**是否有主入口，默认为true*/
	public boolean hasEntrance = true;
	
	/**插件所用的插件接口版本，由description文件的plugin.api_version给出，缺省为0*/
	public int apiVersion;
	
	public HashMap<String, String> extras2 = new HashMap<String, String>();
	
	PluginDescription(com.baidu.plugin.PluginInfo iPluginInfo) {
		super(iPluginInfo);
	}

	/**
	 * 由给定目录中的description文件构造一个描述，无法构成时返回null。
	 */
	public static PluginDescription fromDescriptionFile(com.baidu.plugin.PluginInfo iPluginInfo, File path) {
		// Returns null whenever parsing reports failure, so a partially filled instance is never
		// handed out.
		PluginDescription description = new PluginDescription(iPluginInfo);
		return PluginDescriptionParser.parseDescription(path, description) ? description : null;
	}
}
