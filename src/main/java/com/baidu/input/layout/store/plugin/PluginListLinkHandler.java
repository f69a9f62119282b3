/*
 * Builds a list request URL from entry 50 of ResourceStrings.uriFormats followed by the number i,
 * and adds the device's total memory when it is known.
 */
package com.baidu.input.layout.store.plugin;

import com.baidu.PluginInfoLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.ResourceStrings;

/**
 * 服务器插件列表
 */
public class PluginListLinkHandler extends PluginInfoLinkHandler {

	/**
	 * 构造函数
	 */
	public PluginListLinkHandler(INetListener listener, int i) {
		super(listener);
		strUrl = ResourceStrings.uriFormats[50] + i;
		long l = deviceInfo.getTotalMemory();
		// Appended only for a positive value: i = 3 and memory 2048 give a URL ending in
		// "3&mem=2048".
		if (l > 0) {
			strUrl += "&mem=" + l;
		}
	}
}
