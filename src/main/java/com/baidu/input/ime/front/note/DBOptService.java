/*
 * Runs database requests for one record type off the main thread as an IntentService. The subclass
 * maps the intent action to an operation and supplies the repository and typed arrays. Each
 * successful operation is reported by a local broadcast that reuses the incoming action and
 * carries the affected records and the new row count. The type field decides whether inserts trim
 * the table to the clip limit (1) and whether usage statistics are counted (2).
 */
package com.baidu.input.ime.front.note;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import com.baidu.LocalBroadcastHelper;
import com.baidu.Statistics;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.pub.GlobalState;

/**
 * 数据库操作基类
 *
 */
public abstract class DBOptService<T extends Parcelable> extends IntentService {
	/**
	 * Kept as the worker name passed to IntentService.
	 */
	protected final String tag;
	protected NoteRepository<T> dataOpt;
	protected int type = 0;// 0未知，1粘贴板，2笔记本

	protected DBOptService(String name) {
		super(name);
		tag = name;
	}

	/**
	 * Called several times for one request, so each call should yield the same repository.
	 */
	protected abstract NoteRepository<T> getDataOpt();
	
	protected abstract T[] newDateArray(int len);

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// An action the subclass does not map yields null, which matches no branch, and the intent
		// is dropped.
		if (DBOptService$OP.INSERT == getOP(action)) {
			@SuppressWarnings("unchecked")
			T t = intent.getParcelableExtra("extra_note");
			if (t != null) {
				T saved = getDataOpt().insert(t);
				if (saved != null) {
					int count = getDataOpt().getCount();
					if (1 == type) {
						FloatWindowConfig config = FloatWindowConfig
								.getInstance(getApplicationContext());
						// With a clip count of 50, the 51st insert trims the table to 50 rows and
						// re-reads the count so the broadcast reports 50.
						if (count > config.getClipCount()) {
							getDataOpt().limitRecords(config.getClipCount());
							count = getDataOpt().getCount();
						}
					}
					// Receivers filter on the same action string that was sent to the service.
					Intent broadIntent = new Intent(action);
					broadIntent.putExtra("extra_note", saved);
					broadIntent.putExtra("extra_count", count);
					broadIntent.setPackage(getPackageName());
					LocalBroadcastHelper.getInstance(this).sendBroadcast(
							broadIntent);
					reportInsertStats();
				}
			}
		} else if (DBOptService$OP.UPDATE == getOP(action)) {
			@SuppressWarnings("unchecked")
			T t = intent.getParcelableExtra("extra_note");
			if (t != null) {
				T edited = getDataOpt().edit(t);
				if (edited != null) {
					reportUpdateStats();
					Intent broadIntent = new Intent(action);
					broadIntent.putExtra("extra_note", edited);
					broadIntent.putExtra("extra_count", getDataOpt()
							.getCount());
					broadIntent.setPackage(getPackageName());
					LocalBroadcastHelper.getInstance(this).sendBroadcast(
							broadIntent);
				}
			}
		} else if (DBOptService$OP.DELETE == getOP(action)) {
			Parcelable[] parcels = intent
					.getParcelableArrayExtra("extra_notes");
			if (parcels != null && parcels.length > 0) {
				@SuppressWarnings("unchecked")
				T[] items = newDateArray(parcels.length);
				for (int pos = 0; pos < items.length; pos++) {
					@SuppressWarnings("unchecked")
					T t = (T) parcels[pos];
					items[pos] = t;
				}
				int deleteCount = getDataOpt().delete(items);
				// Nothing is broadcast when no row was deleted.
				if (deleteCount > 0) {
					Intent broadIntent = new Intent(action);
					broadIntent.putExtra("extra_notes", items);
					broadIntent.putExtra("extra_count", getDataOpt()
							.getCount());
					broadIntent.setPackage(getPackageName());
					LocalBroadcastHelper.getInstance(this).sendBroadcast(
							broadIntent);
				}
			}
		} else if (DBOptService$OP.LIMIT == getOP(action)) {
			// A missing or non-positive maximum leaves the table untouched and sends nothing.
			int max = intent.getIntExtra("extra_max_count", 0);
			if (max > 0) {
				getDataOpt().limitRecords(max);
				Intent broadIntent = new Intent(action);
				broadIntent.putExtra("extra_count", getDataOpt()
						.getCount());
				broadIntent.setPackage(getPackageName());
				LocalBroadcastHelper.getInstance(this).sendBroadcast(
						broadIntent);
			}
		} else if (DBOptService$OP.CLEAN == getOP(action)) {
			// As with deletes, a clean that removes no rows is not broadcast.
			int deleteCount = getDataOpt().cleanRecords();
			if (deleteCount > 0) {
				Intent broadIntent = new Intent(action);
				broadIntent.putExtra("extra_count", getDataOpt()
						.getCount());
				broadIntent.setPackage(getPackageName());
				LocalBroadcastHelper.getInstance(this).sendBroadcast(
						broadIntent);
			}
		}
	}

	protected abstract DBOptService$OP getOP(String action);
	
	private void reportInsertStats() {
		if (2 == type) {
			// The counters depend on statistics being enabled, but the record call after them runs
			// for every note insert.
			if (GlobalState.isStatEnabled()) {
				GlobalState.settings.addCount((short) 520);
				GlobalState.settings.addCount((short) 536);
				Statistics.getInstance().record(140);
			}
			
			Statistics.getInstance().record(46);
		}
	}

	private void reportUpdateStats() {
		if (2 == type) {
			if (GlobalState.isStatEnabled()) {
				GlobalState.settings.addCount((short) 520);
				GlobalState.settings.addCount((short) 536);
			}
		}
	}
}
