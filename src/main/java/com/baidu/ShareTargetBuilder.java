/*
 * Fluent builder for ShareTarget: description and icon are required up front, while the other
 * fields are optional, with names defaulting to null and priority to 0.
 */
package com.baidu;

import android.graphics.drawable.Drawable;

public class ShareTargetBuilder {

	String packageName;
	String activityName;
	String description;
	Drawable icon;
	byte priority;
	ShareContent shareParam;

	public ShareTargetBuilder(String description, Drawable icon) {
		this.description = description;
		this.icon = icon;
	}

	public ShareTargetBuilder setActivityName(String activityName) {
		this.activityName = activityName;
		return this;
	}

	public ShareTargetBuilder setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public ShareTargetBuilder setPriority(byte priority) {
		this.priority = priority;
		return this;
	}

	public ShareTargetBuilder setShareParam(ShareContent shareParam) {
		this.shareParam = shareParam;
		return this;
	}

	/**
	 * Each call returns a new ShareTarget holding the builder's current values.
	 */
	public ShareTarget build() {
		return new ShareTarget(this);
	}
}
