/*
 * Target provider that also exposes the hosting ActivityGroup and the activity it currently shows.
 */
package com.baidu;

import android.app.Activity;
import android.app.ActivityGroup;

public abstract interface ProxyActivityHost extends TargetActivityProvider {

	public abstract ActivityGroup getActivityGroup();

	public abstract Activity proxyGetCurrentActivity();

}
