/*
 * Keeps a reused row's child views; ad rows fill only icon, and the "more" row fills none.
 */
package com.baidu.input.layout.ciku;

import android.view.View;
import android.widget.TextView;

import com.baidu.input.layout.widget.RoundImageView;

class WordViewHolder {
	RoundImageView icon;
	View newBadge;
	TextView wordView;
	TextView descView;
}
