/*
 * Lazily created singleton that sits between cloud requests and GlobalState.inputCore.
 * prepareRequest builds the request bytes from a CloudSetting, and parseResponse feeds the reply
 * bytes back and collects the output by mode. Every inputCore call is synchronized on inputCore.
 * setResult, which CloudResultProcessor feeds, splits the items between the associate matcher and
 * a plain list, and getResult and getSugResults read from them. Sug requests also carry the
 * observation logs that setCloudLog recorded since the previous sug request.
 */
package com.baidu.input.ime.cloudinput.manage;

import com.baidu.KeyboardSettings;
import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.ime.cloudinput.CloudInfo;
import com.baidu.input.ime.cloudinput.CloudLog;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.CloudSetting;
import com.baidu.input.ime.cloudinput.SugAction;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

import java.util.ArrayList;

/**
 * 云搜索输入管理器
 */
public class CloudDataManager {
	public static final boolean USE_FAKE_DATA = false;
	public static final String TAG = "ime_cloud";
	public static final byte CAND_REDUP_COUNT = 12;
	private static CloudDataManager instance;
	private byte[] requestData;
	private CloudLog[] logs;
	public static  int urlOpenType;
	public static String lastSubmitWords;
	private CloudAssociateMatcher associateManager;
	private CloudLinkHandler resultListener;
	private ArrayList<CloudOutputService> results;

	public static CloudDataManager getInstance() {
		if (instance == null) {
			instance = new CloudDataManager();
		}
		return instance;
	}

	private CloudDataManager() {
		if (associateManager == null) {
			associateManager = new CloudAssociateMatcher();
		}
	}

	/**
	 * Only sug mode drains the pending observation logs and sends them; other modes pass null. The
	 * bytes are kept in requestData for getRequestData, and success means the bytes are not null.
	 */
	final boolean prepareRequest(CloudSetting setting, CloudInfo info) {
		if (setting.getCloudMode() == CloudSetting.NET_TYPE_SUG) {
			CloudLog[] cloudLogs = drainLogs();
			synchronized (GlobalState.inputCore) {
				requestData = GlobalState.inputCore
						.PlCloudGetReqData(setting, info, cloudLogs);
			}
		} else {
			synchronized (GlobalState.inputCore) {
				requestData = GlobalState.inputCore.PlCloudGetReqData(setting, info,
						null);
			}
		}
		return requestData != null;
	}
	
	/**
	 * Compacts the three observation slots into an array of the logs that are set, then installs
	 * three fresh empty slots, so a recorded log is handed out by one drain only. For example,
	 * slots {a, null, c} give a two-element array. The result is null only while no slots have
	 * been created yet.
	 */
	private CloudLog[] drainLogs(){
		CloudLog[] cloudLogs = null;
		if(logs != null){
			ArrayList<CloudLog> temp = new ArrayList<CloudLog>();
			for (int i = 0; i < logs.length; i++) {
				if(logs[i]!=null){
					temp.add(logs[i]);
				}
			}
			if(temp !=null){
				cloudLogs = temp.toArray(new CloudLog[temp.size()]);
			}
		}
		logs = new CloudLog[3];
		return cloudLogs;
	}

	final byte[] getRequestData() {
		return requestData;
	}

	public void set_white_ver(int ver) {
		GlobalState.imeService.cloudInputManager.getStatistics().cloudVersion = ver;
	}

	/**
	 * Forwards to the handler of the latest parsed reply; before any reply with data has been
	 * parsed there is no handler and the id is dropped.
	 */
	public void set_check_id(int checkId) {
		if (resultListener != null) {
			resultListener.setResultCode(checkId);
		}
	}

	/**
	 * Returns true when nothing is pending (null data, no services, or no image download started),
	 * and false once CloudResultProcessor starts at least one image download. Card mode leaves
	 * services null, so it always returns true after storing the CardInfo on the handler.
	 */
	boolean parseResponse(byte[] data, CloudLinkHandler linkHandler) {
		boolean none = true;

		if (data != null) {
			// The handler is recorded before the buffer is fed, so a set_check_id call from then
			// on reaches this reply. The previous reply's results are cleared first.
			resultListener = linkHandler;
			clearItems();

			synchronized (GlobalState.inputCore) {
				GlobalState.inputCore.PlCloudInputBuf(data, data.length, 0, this);
			}

			CloudOutputService[] services = null;
			SugAction action = null;
			if (linkHandler.getMode() == CloudSetting.NET_TYPE_SUG) {
				synchronized (GlobalState.inputCore) {
					services = GlobalState.inputCore.PlCloudOutput();
					action = (SugAction) GlobalState.inputCore
							.PlSugOutput(6);
				}
			} else if(linkHandler.getMode() == CloudSetting.NET_TYPE_CARD){
				CardInfo cardInfo = null;
				synchronized (GlobalState.inputCore) {
					cardInfo = (CardInfo) GlobalState.inputCore
							.PlSugOutput(7);
				}
				// The card's download URL is the contentUrl of the first output service, when
				// there is one.
				if(cardInfo != null){
					CloudOutputService[] cardService;
					synchronized (GlobalState.inputCore) {
						cardService = GlobalState.inputCore.PlCloudOutput();
					}
					if (cardService != null && cardService.length > 0) {
						CloudOutputService card = cardService[0];
						if(card != null){
							cardInfo.downloadUrl = card.contentUrl;
						}
					}
				}
				linkHandler.setCardInfo(cardInfo);
			} else {
				synchronized (GlobalState.inputCore) {
					services = GlobalState.inputCore.PlCloudOutput();
				}
			}

			if (services != null) {
				CloudResultProcessor processor = new CloudResultProcessor();
				none = processor.processServices(services, linkHandler, action);
			}
		}
		return none;
	}

	/**
	 * Items flagged isInAssociate go to the associate matcher. Other items are appended to a list
	 * that is created on first use.
	 */
	public synchronized void setResult(CloudOutputService item) {
		if (item.isInAssociate) {
			associateManager.addCandidate(item);
		} else {
			if (results == null) {
				results = new ArrayList<CloudOutputService>();
			}
			results.add(item);
		}
	}

	public synchronized void clearItems() {
		results = null;
		associateManager.clear();
	}

	/**
	 * A matched associate candidate takes priority over the plain list. Otherwise this returns the
	 * first listed item, or null when the list is empty.
	 */
	public synchronized CloudOutputService getResult() {
		if (associateManager.isMatched()) {
			return associateManager.getFirstCandidate();
		} else {
			if (results != null && results.size() > 0) {
				return results.get(0);
			}
			return null;
		}
	}

	/**
	 * Returns a new array, which is empty rather than null when nothing was stored.
	 */
	public synchronized CloudOutputService[] getSugResults() {
		return results != null ? results.toArray(new CloudOutputService[results
				.size()]) : new CloudOutputService[0];
	}

	public synchronized boolean matchAssociateCoreString(
			final String coreString) {
		return associateManager.matchAssociateCoreString(coreString);
	}
	/**
	 * 打一条日志(观察点)
	 */
	public void setCloudLog(int sugObserverType, String word,SugAction action) {
		// Observer types 0 to 2 each own one slot, and a later log of the same type overwrites the
		// earlier one. Types out of range are ignored, and so are all calls until the first sug
		// drain has created the slots.
		if(logs != null && sugObserverType < logs.length && sugObserverType >=0){
			CloudLog log = new CloudLog();
			log.packageId = GlobalState.currentPackage;
			log.editorId = CloudLog.getEditorId();
			// The pending key text is appended to the editor string only for config type group 32
			// with input hints on.
			if(ImeService.keyStateManager.pendingText != null && (GlobalState.imeService.imeConfig.typeGroup == 32) && KeyboardSettings.inputHintEnabled){
				log.requestCode = CloudLog.getEditorString()+ImeService.keyStateManager.pendingText;
			}else{
				log.requestCode = CloudLog.getEditorString();
			}
			// 观察点 0/1/2 分别对应日志类型 2/3/4
			if(sugObserverType == 0){
				log.sugLogType = 2;
			}else if(sugObserverType == 1){
				log.sugLogType = 3;
				fillLog(log, word, action);
			}else if(sugObserverType == 2){
				log.sugLogType = 4;
				fillLog(log, word, action);
			}
			logs[sugObserverType] = log;
		}
		
	}
	
	/**
	 * sourceId comes from the static SugAction.sourceId set by the last set_int call, not from the
	 * action passed in.
	 */
	private void fillLog(CloudLog log, String word,SugAction action){
		log.word = word;
		if(action!=null){
			log.type = action.type;
			log.sourceId = SugAction.sourceId;
		}
	}
}
