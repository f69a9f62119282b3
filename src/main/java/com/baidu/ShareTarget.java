/*
 * One entry in a provider's share list, copied from a ShareTargetBuilder into final fields.
 * AbstractShareProvider orders entries by priority, and CommonShareProvider treats null package
 * and activity names as the chooser entry.
 */
package com.baidu;

import android.graphics.drawable.Drawable;

public class ShareTarget {

	private final String packageName;
	private final String activityName;
	private final String description;
	private final Drawable icon;
	private final byte priority;
	private final ShareContent shareParam;

	/**
	 * Copies each builder field once, so later builder changes do not affect this target.
	 */
	public ShareTarget(ShareTargetBuilder builder) {
		this.packageName = builder.packageName;
		this.activityName = builder.activityName;
		this.description = builder.description;
		this.icon = builder.icon;
		this.priority = builder.priority;
		this.shareParam = builder.shareParam;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getDescription() {
		return description;
	}

	public Drawable getIcon() {
		return icon;
	}

	public byte getPriority() {
		return priority;
	}

	public ShareContent getShareParam() {
		return shareParam;
	}
}
