/*
 * Row holder that ShareAdapter keeps in each row's tag, caching the label and icon views.
 */
package com.baidu;

import android.widget.ImageView;
import android.widget.TextView;

class ShareItemHolder {
	TextView labelView;
	ImageView iconView;
	final ShareAdapter owner;
	
	ShareItemHolder(ShareAdapter owner){
		this.owner = owner;
	}
}
