/*
 * Runs one card lookup. requestCard puts its CloudSetting in card mode with the word and asks
 * CloudDataManager to build the request data; only if that succeeds does it start a
 * CloudLinkHandler with this object as listener. When toUI is called, the handler's pending flag
 * is cleared, and the CardInfo that CloudDataManager.parseResponse stored on the handler goes to
 * the callback under the same id.
 */
package com.baidu.input.ime.cloudinput.manage;

import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.ime.cloudinput.CloudInfo;
import com.baidu.input.ime.cloudinput.CloudSetting;
import com.baidu.input.network.INetListener;

/**
 * 云搜索卡片请求的单次调用类
 */
public class CardRequest implements INetListener{
	private int id;
	private CloudInfo cloudInfo = new CloudInfo();
	private CloudSetting cloudSetting = new CloudSetting();
	private CloudLinkHandler cardTask;
	private ResultCallback<CardInfo> callback;
	
	public void requestCard(int id, ResultCallback<CardInfo> callback,String word) {
		this.id = id;
		this.callback = callback;
		this.cloudSetting.setCloudMode(CloudSetting.NET_TYPE_CARD);
		this.cloudSetting.setUnicode(word);
		cardTask = new CloudLinkHandler(this);

		// 需要发送请求给服务器
		CloudDataManager manager = CloudDataManager.getInstance();
		boolean prepared = manager.prepareRequest(cloudSetting, cloudInfo);
		if (prepared) {
			// 准备数据成功,发起请求
			cardTask.startLink(3);
		}
	}

	@Override
	public void toUI(int status, String[] ips) {
		cardTask.setPending(false);
		if (callback != null) {
			CardInfo card = cardTask.getCardInfo();
			callback.onResult(id, card);
		}
	}
}
