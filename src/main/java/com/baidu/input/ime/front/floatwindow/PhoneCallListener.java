/*
 * Turns telephony call states into flags and passes them to the receiver's startFloatService in a
 * Bundle under key_action and key_flag. It sends 1 on ringing, 2 on offhook and 0 on return to
 * idle, but offhook and idle only after ringing was seen, so a call that never rings sends
 * nothing.
 */
package com.baidu.input.ime.front.floatwindow;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 电话状态监听器
 *
 */
class PhoneCallListener extends PhoneStateListener {
    /**
     * Set on ringing and cleared on idle; gates the offhook and idle messages.
     */
    private boolean callActive;

    final FloatWindowReceiver receiver;

    PhoneCallListener(FloatWindowReceiver owner) {
        receiver = owner;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Integer.MIN_VALUE means this state change sends nothing.
        int msgFlag = Integer.MIN_VALUE;
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (callActive) {
                    callActive = false;
                    msgFlag = 0;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (callActive) {
                    msgFlag = 2;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                callActive = true;
                msgFlag = 1;
                break;
            default:
                break;
        }
        // Nothing is sent while the receiver has no context.
        if (msgFlag != Integer.MIN_VALUE && null != receiver.mContext) {
            Bundle data = new Bundle();
            data.putString("key_action",
                    TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            data.putInt("key_flag", msgFlag);
            receiver.startFloatService(data);
        }
    }
}
