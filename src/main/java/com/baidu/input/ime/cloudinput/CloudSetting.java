/*
 * Holds the settings of one cloud request and answers the get_* queries that describe it. Most
 * answers depend on the mode set by setCloudMode (normal, sug or card), on requsetType, and on the
 * current keyboard config type read through GlobalState, where a failed read counts as type 0. A
 * caller such as CardRequest sets the mode and word first and then passes the object to
 * CloudDataManager.prepareRequest.
 */
package com.baidu.input.ime.cloudinput;

import com.baidu.KeyboardSettings;
import com.baidu.input.pub.GlobalState;

public class CloudSetting {
	public static final byte NET_TYPE_NORMAL = 1;
	public static final byte NET_TYPE_SUG = 2;
	public static final byte NET_TYPE_CARD = 3;
	
	public static final byte START_TYPE_NORMAL = 0;//正常的联想
	public static final byte START_TYPE_SHOW_KEYBOARD = 1;//由显示键盘发起的请求
	public static final byte START_TYPE_SUBMIT_WORD = 2;//由上屏发起的请求
	public static final byte START_TYPE_HW = 3;//由手写发起的请求
	public static final byte START_TYPE_DELETE = 4;//由按delete键后发起的请求
	
	public static final byte BEFORE_CURSOR_TEXT_COUNT = 15;//要移动到光标前的字符串的长度
	
	private final int initialZero = 0;
	private final int initialOne = 1;
	private final int initialTwo = 2;
	private final int fallbackZero = 0;
	private final int fallbackOne = 1;

	/**
	 * Holds one of the START_TYPE_* values; only START_TYPE_NORMAL changes the sug answer in
	 * resolveInputType.
	 */
	public int requsetType;

	private int mode;

	private String unicode;

	private int checkId;

	/**
	 * Checks in priority order: sug mode defers to resolveInputType, card mode gives 7, config
	 * type 36 or 37 gives 4, and type 33 gives 3 with cloud enabled, else 2 for variant 1. Every
	 * other case stays 0; for example, normal mode, type 33, cloud off and variant 0 returns 0.
	 */
	public char get_input_type() {
		char type = 0;
		int requestCode = initialZero;
		try {
			requestCode = GlobalState.imeService.imeConfig.type;
		} catch (Exception ef) {
		}
		if (mode == NET_TYPE_SUG) {
			type = resolveInputType(requestCode);
		} else if (mode == NET_TYPE_CARD) {
			type = 7;
		} else if (requestCode == 36 || requestCode == 37) {
			type = 4;
		} else if (requestCode == 33) {
			if (KeyboardSettings.cloudEnabled) {
				type = 3;
			} else if ((GlobalState.imeService.imeConfig.variant == initialOne)) {
				type = 2;
			}
		}
		return type;
	}

	/**
	 * Answers 8 or 9 only for a normal-start request with config type 33 while input hints are on,
	 * with 8 for variant 1; every other case gets 10.
	 */
	private char resolveInputType(final int requestCode) {
		if((requsetType == START_TYPE_NORMAL) && requestCode == 33 ){
			if(KeyboardSettings.inputHintEnabled){
				if(GlobalState.imeService.imeConfig.variant == initialOne){
					return 8;
				}else{
					return 9;
				}
			}
		}
		return 10;
	}

	public char get_ret_cnt() {
		return 1;
	}

	/**
	 * Returns 1 by default and 0 for config type 36 or 37; get_hw_block_compress_type uses the
	 * same test but answers 2 instead of 0.
	 */
	public byte get_req_compress_type() {
		byte reqCompressType = initialOne;
		int requestCode = fallbackZero;
		try {
			requestCode = GlobalState.imeService.imeConfig.type;
		} catch (Exception ef) {
		}
		if (requestCode == 36 || requestCode == 37) {
			reqCompressType = initialZero;
		}
		return reqCompressType;
	}

	public byte get_req_encry_type() {
		return 1;
	}

	public byte get_ret_compress_type() {
		return 1;
	}

	public byte get_ret_encry_type() {
		return 1;
	}

	public byte get_hw_block_compress_type() {
		byte reqCompressType = initialZero;
		int requestCode = 0;
		try {
			requestCode = GlobalState.imeService.imeConfig.type;
		} catch (Exception ef) {
		}
		if (requestCode == 36 || requestCode == 37) {
			reqCompressType = 2;
		}
		return reqCompressType;
	}

	/**
	 * Sug mode takes the editor id from CloudLog. Otherwise the session input id is read only when
	 * the service, controller and session state are all non-null, and is 0 if not. Either id is
	 * cast to char, which keeps its low 16 bits.
	 */
	public char get_input_id() {
		char id = 0;
		if (mode == NET_TYPE_SUG) {
			id = (char) CloudLog.getEditorId();
		} else if (GlobalState.imeService != null && GlobalState.imeService.controller != null
				&& GlobalState.imeService.controller.sessionState != null) {
			id = (char) GlobalState.imeService.controller.sessionState.getInputId();
		}
		return id;
	}

	public int get_trigger_level() {
		return 1;
	}

	public String get_lian_uni() {
		return unicode;
	}

	/**
	 * sug请求需要
	 */
	public void setCheckId(int checkId) {
		this.checkId = checkId;
	}

	public int get_yun_input_id() {
		return 0;
	}

	public void setCloudMode(int cloudMode) {
		this.mode = cloudMode;
	}
	
	public void setUnicode(String unicode){
		this.unicode = unicode;
	}

	public String getUnicode() {
		return unicode;
	}
	
	/**
	 * Only card mode reports the static SugAction.sourceId, which is the value from the last
	 * set_int call; other modes report 0.
	 */
	public int get_sug_source_id(){
		int sourceId = 0;
		if(mode == NET_TYPE_CARD){
			sourceId = SugAction.sourceId;
		}
		return sourceId;
	}

	public int get_check_id() {
		return checkId;
	}

	public int getCloudMode() {
		return mode;
	}

}
