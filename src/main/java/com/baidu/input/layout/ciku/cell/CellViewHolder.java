/*
 * Holds references to a cell row's title, subtitle and status text views and its root layout.
 */
package com.baidu.input.layout.ciku.cell;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class CellViewHolder {
	public TextView titleText;
	public TextView subtitleText;
	public TextView statusText;
	public RelativeLayout rootLayout;
}
