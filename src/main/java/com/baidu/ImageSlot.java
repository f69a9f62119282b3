/*
 * Holds the task and views that one RetryImageLoader load updates; the slot travels as the object
 * of retry messages.
 */
package com.baidu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImageSlot {
	public LocalEmojiItem task;
	public ImageView image;
	public ProgressBar progressBar;
	public View[] extraViews;
	final RetryImageLoader owner;
	
	public ImageSlot(RetryImageLoader owner) {
		this.owner = owner;
	}
}
