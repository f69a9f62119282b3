/*
 * A repeating timer task that decides on each run whether to show the switch guide. When the
 * network is up it only starts a fetch through the service. Otherwise it reads the stored guide
 * state into GuideService fields and, when a show is due, sends message 0 to the service's handler
 * and then calls update(). That call records the show time, which the next run reads back.
 */
package com.baidu.input.switchguide;

import android.content.SharedPreferences;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.TimerTask;

class GuideCheckTask extends TimerTask {
	final private GuideService service;
	
	GuideCheckTask(GuideService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		SharedPreferences pref = SwitchGuideHelper.getPreferences(service.appContext);

		// A positive netStat takes the network path instead of the local check; GuideService.toUI
		// holds the same check for that path.
		if (GlobalState.netStat > 0) {
			try {
				service.connectNetwork();
			} catch (Exception ignored) {
			}
		} else if (pref.getBoolean("switchguide", Boolean.parseBoolean(service.getString(R.string.switchguide)))) {
			service.currentTime = System.currentTimeMillis();
			service.lastShowTime = pref.getLong("showTime", -1L);
			service.period = pref.getLong("period", service.period);
			service.isNow = pref.getBoolean("is_now", false);
			service.firstFlag = pref.getInt("first", service.firstFlag);
			long firstTime = pref.getLong("firstTime", service.currentTime);
			// There are three triggers: a pending is_now request; the first guide once 86400000 ms
			// (24 hours) have passed since firstTime; or a later guide once period hours have
			// passed since showTime. For example, period 48 needs 48*3600*1000 = 172800000 ms.
			if (service.isNow
					|| (service.firstFlag == 0 && service.currentTime - firstTime >= 86400000L)
					|| (service.lastShowTime != -1L && service.firstFlag == 1 && service.currentTime
							- service.lastShowTime >= service.period * 3600L * 1000L)) {
				service.messageHandler.sendEmptyMessage(0);
				service.update();
			}
		}
		// This only changes the interval used by a later scheduleGuide call; the running Timer
		// keeps the period it was scheduled with.
		service.repeatPeriod = pref.getLong("rperiod", service.repeatPeriod);
	}
}
