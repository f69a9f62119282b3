/*
 * Network handler whose request URL is entry 75 of ResourceStrings.uriFormats and whose response
 * bytes are forwarded to the listener as text.
 */
package com.baidu.input.layout.store.plugin;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.ResourceStrings;

/**
 * 服务器拉取插件信息得到的信息
 */
public class PluginInfoLinkHandler extends AbsLinkHandler {

	public PluginInfoLinkHandler(INetListener listener) {
		super(listener);
		strUrl = ResourceStrings.uriFormats[75];
	}

	/**
	 * 解析插件结果内容，转换成文本
	 */
	@Override
	protected void analyseResults(byte[] data) {
		if (data == null) {
			return;
		}
		if (listener != null) {
			// Bytes are decoded with the platform default charset; the listener receives {"true",
			// text} with the handler's netCode. Null data or no listener means no callback.
			String[] s = { "true", new String(data) };
			listener.toUI(netCode, s);
		}

	}

}
