/*
 * Shows the notification center list. load builds an adapter from the cache's active messages, and
 * the view switches between the list and an empty text. In mode 0 a row click opens the message
 * detail after 20 ms. In mode 1 clicks toggle checks, a bottom bar with delete and cancel appears,
 * and checked counts drive the delete button and the activity's check-all state. Any button click
 * then tells the hosting ImeNotiCenterActivity to leave selection.
 */
package com.baidu.input.noti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.input_letv.ImeNotiCenterActivity;
import com.baidu.input_letv.R;

import java.util.List;

public final class NotiListView extends FrameLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SelectionListener {
	private ListView listView;
	private TextView emptyView;
	private LinearLayout bottomBar;
	private Button deleteButton;
	private Button cancelButton;

	private NotiListAdapter adapter;

	private byte mode;

	/**
	 * The context must be an ImeNotiCenterActivity, because clicks and count changes cast it to
	 * that type.
	 */
	public NotiListView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.noti_list, this, true);
		listView = (ListView) findViewById(R.id.noti_list);
		// Zero divider height; rows are separated only by their alternating backgrounds.
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.noti_list_empty);

		bottomBar = (LinearLayout) findViewById(R.id.noti_list_bottom);
		deleteButton = (Button) findViewById(R.id.noti_list_delete);
		cancelButton = (Button) findViewById(R.id.noti_list_cancel);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Refreshes the cache's active set first. A null or empty result leaves no adapter, so counts
	 * read 0 and the empty text shows. The current mode is not reset here.
	 */
	public void load() {
		NotificationCache mn = NotificationCache.getInstance();
		mn.refreshActive();

		List<NotiMessage> active = mn.getActiveItems();
		if (active != null && !active.isEmpty()) {
			adapter = new NotiListAdapter(getContext(), active);
		} else {
			adapter = null;
		}
		listView.setAdapter(adapter);
		refreshVisibility();
	}

	public int getNotiCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void refreshVisibility() {
		if (adapter == null || adapter.getCount() == 0) {
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			
			// Picks the list background by the parity of the row count; for example, 3 rows give
			// the odd color.
			if (adapter.getCount() % 2 == 0) {
                listView.setBackgroundResource(R.color.list_even);
            } else {
                listView.setBackgroundResource(R.color.list_odd);
            }
		}
	}

	/**
	 * Does nothing without an adapter or when the mode is unchanged.
	 */
	public void setMode(byte mode) {
		if (adapter != null && mode != this.mode) {
			this.mode = mode;
			switch (mode) {
			case 0: // normal mode
				adapter.setSelectMode(false, null);
				bottomBar.setVisibility(View.GONE);
				break;
			case 1: // selection mode
				adapter.setSelectMode(true, this);
				bottomBar.setVisibility(View.VISIBLE);
				// Matches the count of 0 that was reported when select mode cleared all checks.
				deleteButton.setEnabled(false);
				break;
			default:
				return;
			}
			requestLayout();
		}
	}

	public byte getMode() {
		return mode;
	}

	public void setAllChecked(boolean value) {
		// Only acts in selection mode and with an adapter.
		if (mode == 1 && adapter != null) {
			adapter.setAllChecked(value);
		}
	}

	/**
	 * Delete removes the checked rows and rechecks the empty view. Every click, cancel included,
	 * then asks the activity to leave selection.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noti_list_delete:
			adapter.delete();
			refreshVisibility();
			break;
		default:
			break;
		}
		((ImeNotiCenterActivity) (getContext())).setSelect(false);
	}

	/**
	 * A count of 0 disables delete and turns the activity's check-all off. A nonzero count enables
	 * delete, and a count equal to all rows, for example 4 of 4, turns check-all on.
	 */
	public void onCheckedCountChanged(int count) {
		if (count == 0) {
			deleteButton.setEnabled(false);
			 ((ImeNotiCenterActivity)(getContext())).setCheckOn(false);
		} else {
			deleteButton.setEnabled(true);
			 if (count == getNotiCount()) {
			 ((ImeNotiCenterActivity)
			 (getContext())).setCheckOn(true);
			 }
		}
	}

	/**
	 * In selection mode a click toggles the row; otherwise the detail opens through a runnable
	 * posted 20 ms later.
	 */
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (adapter != null) {
			NotiItem entry = adapter.getEntry(position);
			if (entry != null) {
				if (mode == 1) {
					adapter.toggleEntry(position);
				} else {
					postDelayed(new OpenDetailRunnable(this, entry), 20);
				}
			}
		}
	}
}
