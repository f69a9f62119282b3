/*
 * Receives the platform SpeechRecognizer callbacks for VoiceInputController and turns them into
 * popup states and controller calls. Readiness shows a ready text and acquires a full wake lock;
 * speech start, volume and end move the popup through states 3 and 4. Errors reset the session and
 * map the code to a popup state. Partial results reach handleResultBundle only while listening,
 * and final results run handleResultBundle, commitComposingText, resetSession and reportUsageStats
 * in that order.
 */
package com.baidu;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.RecognitionListener;

import com.baidu.input.plugin.PluginManager;
import com.baidu.input_letv.R;

class VoiceRecognitionListener implements RecognitionListener{

	private int errorCode;
	
	final VoiceInputController voiceEngine;
	
	VoiceRecognitionListener(VoiceInputController controller) {
    	this.voiceEngine = controller;
    }
	
	/**
	 * 设备准备接受语音
	 */
	@Override
	public void onReadyForSpeech(Bundle params) {
        if (ConfigFlags.useCloudSkin) {
        	voiceEngine.popupDelegate.changeState((byte) 2,
                    R.string.multimedia_cantonese_ready);
        } else {
        	voiceEngine.popupDelegate.changeState((byte) 2,
                    R.string.multimedia_mandarin_ready);
        }
		
        voiceEngine.startTime = System.currentTimeMillis();
        PowerManager pm = (PowerManager) voiceEngine.ime.service.getSystemService(
                Context.POWER_SERVICE);
        // A new FULL_WAKE_LOCK is made on each readiness; resetSession, dismissRecognitionUi,
        // destroyRecognizer and VoiceHandler release it.
        voiceEngine.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "imevoice");

        if (voiceEngine.wakeLock != null && !voiceEngine.wakeLock.isHeld()) {
        	voiceEngine.wakeLock.acquire();
        }
	}
	
	
	/**
	 * 用户已开始讲话
	 */
    public void onBeginningOfSpeech() {
        // State 0 is the state onError sets, so an error already shown is not replaced.
        if (voiceEngine.popupDelegate.getState() != 0) {
        	voiceEngine.popupDelegate.changeState((byte) 3, 0);
        }
    }

    
    /**
     * 音量变化，通知用户以动画显示
     */
    public void onRmsChanged(float rmsdB) {
        // Only state 3, set by onBeginningOfSpeech, takes volume updates, with rmsdB truncated to
        // int.
        if (voiceEngine.popupDelegate.getState() == 3) {
        	voiceEngine.popupDelegate.changeState((byte) 3, (int) rmsdB);
        }
    }

    /**
     * 录音设备捕获到一些声音数据
     */
	public void onBufferReceived(byte[] buffer) {
	}
	
	
	/**
	 * 用户已完成讲话，开始对录音数据进行处理
	 */
    public void onEndOfSpeech() {
        if (voiceEngine.popupDelegate.getState() != 0) {
            voiceEngine.popupDelegate.changeState((byte) 4,
            		R.string.multimedia_processing);
        }
    }
	/**
	 * 请求过程中发生错误
	 */
	@Override
	public void onError(int error) {
		errorCode = error;
        voiceEngine.isListening = false;
        voiceEngine.resetSession();
        
        // Codes are SpeechRecognizer's ERROR_ constants, from 1 (network timeout) to 9
        // (insufficient permissions). Each is shown as a state 0 message, except a network error
        // (2) with voice enabled and no cloud skin, which offers state 6 with 1 when the offline
        // plugin is installed, else 0.
        switch (error) {
        case 1:
        	voiceEngine.popupDelegate.changeState((byte) 0, -18);
            break;
        case 2:
        	voiceEngine.resetSession();
            if (VoiceInputController.voiceEnabled && !ConfigFlags.useCloudSkin) {
                if (PluginManager.getInstance() != null && PluginManager.getInstance().isPluginInstalled("com.baidu.input.plugin.kit.offlinevoicerec")) {
                	voiceEngine.popupDelegate.changeState((byte) 6, 1);
                } else {
                	voiceEngine.popupDelegate.changeState((byte) 6, 0);
                }
            } else {
            	voiceEngine.popupDelegate.changeState((byte) 0, -12);
            }
            break;
        case 3:
        	voiceEngine.popupDelegate.changeState((byte) 0, -13);
            break;
        case 4:
        	voiceEngine.popupDelegate.changeState((byte) 0, -13);
            break;
        case 5:
        	voiceEngine.popupDelegate.changeState((byte) 0, -12);
            break;
        case 6:
        	voiceEngine.popupDelegate.changeState((byte) 0, -19);
            break;
        case 7:
        	voiceEngine.popupDelegate.changeState((byte) 0, -13);
            break;
        case 8:
        	voiceEngine.popupDelegate.changeState((byte) 0, -20);
            break;
        case 9:
            // not has RECORD_AUDIO permission
        	voiceEngine.popupDelegate.changeState((byte) 0, -22);
            break;
        }
	}
	
	
	/**
	 * 识别结果
	 * results的KEY:
	 * origin_result; 包含识别结果和分词信息
	 */
	@Override
	public void onResults(Bundle results) {
		// handleResultBundle must run first because commitComposingText inspects the
		// composingBuffer it sets; resetSession then finishes that text and releases the wake
		// lock.
		voiceEngine.handleResultBundle(results, true);
        voiceEngine.popupDelegate.changeState((byte) 5, 0);
        voiceEngine.commitComposingText();
        voiceEngine.resetSession();
        voiceEngine.reportUsageStats();
	}
	
	/**
	 * 接收部分识别结果
	 */
	@Override
	public void onPartialResults(Bundle partialResults) {
        if (voiceEngine.isListening) {
        	voiceEngine.handleResultBundle(partialResults, false);
        }
	}
	
	
	/**
	 * 预留接口，暂无含义
	 */
	@Override
	public void onEvent(int eventType, Bundle params) {
	}

}
