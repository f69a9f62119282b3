/*
 * A background service that, while this package's input method is not the system default,
 * periodically checks whether to show a switch guide notification. onStartCommand seeds the guide
 * prefs and schedules a GuideCheckTask every repeatPeriod hours, with the first run at once. That
 * task, and the toUI network callback, decide from prefs whether to post message 0 to
 * GuideMessageHandler and then mark the show with update(). The package-private fields are state
 * shared by the task, the callback and the handler. onDestroy cancels the notification and timer
 * and ends the process.
 */
package com.baidu.input.switchguide;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.input.network.INetListener;
import com.baidu.input.network.SwitchGuideHandler;
import com.baidu.input_letv.R;

import java.util.Timer;

public class GuideService extends Service implements INetListener {
	private Timer timer = null;
	Context appContext = this;
	private BroadcastReceiver inputMethodReceiver = new InputMethodChangeReceiver(this);
	Handler messageHandler = new GuideMessageHandler(this);

	/**
	 * period and repeatPeriod are in hours; lastShowTime and currentTime are epoch milliseconds.
	 */
	long period, repeatPeriod;
	long lastShowTime, currentTime;
	boolean isNow, switchingEnabled, downloadEnabled;
	/**
	 * 0 until the first guide has been shown, then 1 (stored as "first"); -1 appears only as the
	 * missing-pref marker in loadPrefs.
	 */
	int firstFlag;
	String firstText, firstTitle, secondText, secondTitle;

	/**
	 * A missing "first" or a missing "showTime" resets the flow to the first guide. firstTime is
	 * stamped with now only when absent, so the 24-hour delay before the first guide counts from
	 * the first start.
	 */
	private void loadPrefs() {
		SharedPreferences pref = SwitchGuideHelper.getPreferences(appContext);
		firstFlag = pref.getInt("first", -1);
		SharedPreferences.Editor edit = pref.edit();
		if (firstFlag == -1) {
			firstFlag = 0;
			edit.putInt("first", 0);
		}

		if (pref.getLong("showTime", -1L) == -1) {
			firstFlag = 0;
			edit.putInt("first", 0);
		}

		long firstTime = pref.getLong("firstTime", -1L);
		long now = System.currentTimeMillis();
		if (firstTime == -1L && firstFlag == 0) {
			edit.putLong("firstTime", now);
		}
		// commit() writes synchronously, so the reads below and the check task see the seeded
		// values.
		edit.commit();
		firstTime = pref.getLong("firstTime", -1L);
		// The period and rperiod resources must parse as long, or parseLong throws
		// NumberFormatException.
		period = pref.getLong("period", Long.parseLong(getString(R.string.period)));
		repeatPeriod = pref.getLong("rperiod", Long.parseLong(getString(R.string.rperiod)));
	}

	final void connectNetwork() {
		new SwitchGuideHandler(this, appContext).connect();
	}

	/**
	 * Records a show. It stores currentTime as showTime, so the caller must set currentTime first.
	 * It moves "first" from 0 to 1 in prefs only, and clears is_now so a forced show happens once.
	 */
	final void update() {
		SharedPreferences pref = SwitchGuideHelper.getPreferences(appContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("showTime", currentTime);
		if (firstFlag == 0) {
			edit.putInt("first", 1);
		}
		edit.putBoolean("is_now", false);
		edit.commit();
	}

	private void scheduleGuide() {
		loadPrefs();
		if (timer == null)
			timer = new Timer();

		SharedPreferences pref = SwitchGuideHelper.getPreferences(appContext);
		// Stored values are re-read here so they win over the resource defaults. rperiod is in
		// hours, e.g. 6 gives 6*3600*1000 = 21600000 ms between runs; Timer.schedule throws for a
		// period of zero or less.
		repeatPeriod = pref.getLong("rperiod", repeatPeriod);
		firstFlag = pref.getInt("first", firstFlag);
		// repeatPeriod is given in hours
		timer.schedule(new GuideCheckTask(this), 0L, repeatPeriod * 3600L
				* 1000L);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The guide runs only while this IME is not the default; otherwise the service stops
		// itself. START_STICKY asks the system to restart the service if it is killed.
		if (!SwitchGuideHelper.isDefaultInputMethod(appContext)) {
			SwitchGuideHelper.init(appContext);
			scheduleGuide();
		} else {
			stopSelf();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.INPUT_METHOD_CHANGED");
		// This receiver is unregistered in onDestroy.
		registerReceiver(inputMethodReceiver, intentFilter);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(inputMethodReceiver);
			// Once the user has switched, the guide state is wiped, so a later switch away starts
			// again from the first guide (loadPrefs sees "first" missing).
			if (SwitchGuideHelper.isDefaultInputMethod(this)) {
				SwitchGuideHelper.clearPreferences(this);
			}
			
			NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(0);

			if (timer != null) {
				synchronized (timer) {
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					timer = null;
				}
			}

		} catch (Exception ignored) {
		} finally {
			// The process exits even when a cleanup step throws.
			System.exit(0);
		}
	}

	@Override
	public void toUI(int state, String[] param) {
		if (state == 111
				&& param == null) {
			SharedPreferences pref = SwitchGuideHelper.getPreferences(appContext);
			if (pref.getBoolean("switchguide",
					Boolean.parseBoolean(getString(R.string.switchguide)))) {
				currentTime = System.currentTimeMillis();
				lastShowTime = pref.getLong("showTime", -1L);
				period = pref.getLong("period", period);
				isNow = pref.getBoolean("is_now", false);
				// update() marks the first guide done in the prefs; this check reads it back.
				firstFlag = pref.getInt("first", firstFlag);
				long firstTime = pref.getLong("firstTime", currentTime);
				if (isNow
						|| (firstFlag == 0 && currentTime - firstTime >= 86400000L)
						|| (lastShowTime != -1L && firstFlag == 1 && currentTime
								- lastShowTime >= period * 3600L * 1000L)) {
					messageHandler.sendEmptyMessage(0);
					update();
				}
			}
		}
	}

}
