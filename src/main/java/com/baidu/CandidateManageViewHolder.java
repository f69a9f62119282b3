/*
 * Holds the views of one candidate-management row, found once in createItemView and kept as the
 * row's tag.
 */
package com.baidu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CandidateManageViewHolder {

	final CandidateManageAdapter owner;

	View pageView;
	View infoView;
	ImageView icon;
	TextView nameView;
	TextView descView;
	CheckBox checkBox;
	
	CandidateManageViewHolder(CandidateManageAdapter owner) {
		this.owner = owner;
	}
	
}
