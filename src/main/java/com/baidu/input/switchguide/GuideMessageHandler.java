/*
 * Posts the switch guide notification when message 0 arrives on the handler. It first loads the
 * two title/text pairs and the switching and download flags from prefs, with string resources as
 * defaults, and stores them on GuideService. A first guide or an is_now request uses the first
 * pair, and later guides pick a pair at random. Tapping opens the update screen when download is
 * enabled, or else the main config screen when switching is enabled. When both are off, no
 * notification is shown.
 */
package com.baidu.input.switchguide;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.baidu.input.pub.NotificationHelper;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

class GuideMessageHandler extends Handler {
	final private GuideService service;
	
	GuideMessageHandler(GuideService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			SharedPreferences pref = SwitchGuideHelper.getPreferences(service.appContext);
			
			service.firstTitle = pref.getString("title1", service.getString(R.string.title1));
			service.firstText = pref.getString("text1", service.getString(R.string.text1));
			service.secondTitle = pref.getString("title2", service.getString(R.string.title2));
			service.secondText = pref.getString("text2", service.getString(R.string.text2));
			service.switchingEnabled = pref.getBoolean("switching", Boolean.parseBoolean(service.getString(R.string.switching)));
			service.downloadEnabled = pref.getBoolean("dload", Boolean.parseBoolean(service.getString(R.string.dload)));
			String title, text;
			// firstFlag is the in-memory value set before update() ran; update() changes only the
			// stored pref, so a first guide still gets the first pair here.
			if (service.firstFlag == 0 || service.isNow) {
				title = service.firstTitle;
				text = service.firstText;
			} else {
				// r falls in 0..99, and the 50 even values pick the first pair, so each pair has
				// an even chance.
				int r = (int) (Math.random() * 100.);
				if (r % 2 == 0) {
					title = service.firstTitle;
					text = service.firstText;
				}else {
					title = service.secondTitle;
					text = service.secondText;
				}
			}
			Intent intent = null;
			if (service.downloadEnabled) {
				intent = new Intent(service.appContext, ImeUpdateActivity.class);
				intent.putExtra("type", (byte) 24);
			} else if (service.switchingEnabled) {
				intent = new Intent(service.appContext, ImeMainConfigActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
			}
			// With both flags off there is no tap target and nothing is posted, although the
			// caller has already recorded the show via update().
			if (intent == null) {
				break;
			}
			PendingIntent pi = PendingIntent.getActivity(service.appContext, 0, intent, 0);
			// Notification id 0 is the one GuideService.onDestroy cancels.
			NotificationHelper.showNotificationWithIcon(0, title, text, true, R.drawable.icon, pi);
			break;
		// Any other message code ends the process.
		default:
			System.exit(0);
		}
	}
}
