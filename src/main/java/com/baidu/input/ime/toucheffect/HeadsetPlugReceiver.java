/*
 * Tracks in two static flags whether audio goes to a wired or Bluetooth headset. Every handled
 * broadcast clears headsetStateChecked, so the next play rebuilds the sound pool on the matching
 * stream.
 */
package com.baidu.input.ime.toucheffect;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.input.pub.GlobalState;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	public static boolean headsetStateChecked = false;
	public static boolean headsetConnected = false;
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// Below API 14, an adapter state change counts as connected unless the adapter turned off,
		// and handling stops there.
		if (GlobalState.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					headsetConnected = true;
					headsetStateChecked = false;
					int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
					if (state == BluetoothAdapter.STATE_OFF)
						headsetConnected = false;
					return;
				}
			} catch (Throwable e) {
			}
		}
		// Other broadcasts assume connected, and only proof of a disconnect clears it: the headset
		// profile reported as disconnected, or a plug intent with state 0.
		headsetConnected = true;
		headsetStateChecked = false;
		if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
			try {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (GlobalState.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && adapter != null)
					if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED)
						headsetConnected = false;
			} catch (Throwable e) {
			}
		} else if (action != null && action.equals("android.intent.action.HEADSET_PLUG")) {
			if (intent.hasExtra("state") && intent.getIntExtra("state", 0) == 0) {
				headsetConnected = false;
			}
		}
	}
}
