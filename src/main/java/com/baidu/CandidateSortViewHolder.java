/*
 * Keeps the views of one sort row, looked up once in createItemView and stored as the row tag.
 */
package com.baidu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CandidateSortViewHolder {

	final CandidateSortAdapter owner;

	View pageView;
	View infoView;
	ImageView icon;
	TextView nameView;
	TextView descView;
	ImageView buttonView;
	
	CandidateSortViewHolder(CandidateSortAdapter owner) {
		this.owner = owner;
	}
	
}
