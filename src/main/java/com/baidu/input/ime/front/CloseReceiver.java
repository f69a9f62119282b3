/*
 * Broadcast receiver that closes the expandable list view when a launcher intent arrives while the
 * list is editing; other intents, or a list not in editing mode, are ignored.
 */
package com.baidu.input.ime.front;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.LauncherBroadcast;

class CloseReceiver extends BroadcastReceiver {
	final AbsExpandableListView listView;

	CloseReceiver(AbsExpandableListView listView) {
		this.listView = listView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (LauncherBroadcast.isLauncherIntent(intent)) {
			if (listView.isEditing) {
				listView.close();
			}
		}
	}
}
