/*
 * Fetches operating-event data from a fixed URL and stores the parsed beans. analyseResults
 * decodes the reply with the platform default charset. handleOperatingBeans parses it with
 * OperatingBeanParser and passes the list to OperatingBeanStore.updateBeans with the flag false.
 * The listener is then notified with null data, whether or not a reply arrived.
 */
package com.baidu.input.network;

import android.content.Context;

import com.baidu.input.ime.event.OperatingBean;
import com.baidu.input.ime.event.OperatingBeanParser;
import com.baidu.input.ime.event.OperatingBeanStore;
import com.baidu.input.pub.ResourceStrings;

import java.util.List;

public class OperatingBeanHandler extends AbsLinkHandler {

	private final Context context;

	public OperatingBeanHandler(Context c, INetListener listener) {
		super(listener);
		this.context = c;
		needSleep = false;
		strUrl = ResourceStrings.uriFormats[55];
	}

	@Override
	protected void analyseResults(byte[] data) {
		if (data != null) {
			String json = new String(data);
			handleOperatingBeans(json);
		}
		if (listener != null) {
			listener.toUI(netCode, null);
		}
	}

	/**
	 * 解析服务器返回的数据 并加入存储
	 * 
	 * @param json 服务器返回的json数据
	 */
	private final void handleOperatingBeans(String json) {
		OperatingBeanParser parser = new OperatingBeanParser();
		List<OperatingBean> bs = parser.parse(json);

		OperatingBeanStore store = OperatingBeanStore.getInstance();
		store.updateBeans(context, bs, false);
	}
}
