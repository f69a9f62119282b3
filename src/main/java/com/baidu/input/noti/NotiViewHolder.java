/*
 * Caches a list row's title, date, icon and check views in the row's tag.
 */
package com.baidu.input.noti;

import android.widget.ImageView;
import android.widget.TextView;

final class NotiViewHolder {
	TextView titleView;
	TextView dateView;
	ImageView icon;
	ImageView checkView;
}
