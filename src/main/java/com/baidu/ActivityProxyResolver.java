/*
 * Maps a plugin activity class to the proxy activity class that should stand in for it. The
 * requested class is first reduced to one of the known MA base types it extends. The call count
 * for that base type is then bumped. Finally, the matching proxy class name is loaded by
 * reflection. Callers share one lazily created instance obtained through the synchronized
 * getInstance.
 */
package com.baidu;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.megapp.ma.MADialogActivity;
import com.baidu.megapp.ma.MAFragmentActivity;
import com.baidu.megapp.ma.MAListActivity;
import com.baidu.megapp.ma.MAPreferenceActivity;
import com.baidu.megapp.ma.MATabActivity;
import com.baidu.megapp.proxy.activity.ActivityProxy;
import com.baidu.megapp.proxy.activity.DialogActivityProxy;
import com.baidu.megapp.proxy.activity.TabActivityProxy;

import java.util.HashMap;
import java.util.Map;

public class ActivityProxyResolver {
	/**
	 * Keyed by base type. Two entries give the proxy as a literal class name instead of a class
	 * reference, so those classes are located only when Class.forName runs.
	 */
	private static final Map<Class<?>, String> activityProxyNames = new HashMap<Class<?>, String>();

	static {
		activityProxyNames.put(MAActivity.class, ActivityProxy.class.getName());
		activityProxyNames.put(MAListActivity.class,
		        "com.baidu.megapp.proxy.activity.ListActivityProxy");
		activityProxyNames.put(MAPreferenceActivity.class,
		        "com.baidu.megapp.proxy.activity.PreferenceActivityProxy");
		activityProxyNames.put(MATabActivity.class, TabActivityProxy.class.getName());
		activityProxyNames.put(MADialogActivity.class, DialogActivityProxy.class.getName());
	}

	/**
	 * Number of resolveProxyClass calls per base type; a type is absent until its first call,
	 * which stores 1.
	 */
	private static final Map<Class<?>, Integer> activityUsageCounts =
	        new HashMap<Class<?>, Integer>();

	private ActivityProxyResolver() {
	}

	private static ActivityProxyResolver instance;

	public static synchronized ActivityProxyResolver getInstance() {
		if (instance == null)
			instance = new ActivityProxyResolver();
		return instance;
	}

	/**
	 * For example, a subclass of MAListActivity reduces to MAListActivity, its count goes from
	 * absent to 1, and ListActivityProxy is loaded. A base type with no entry in the name map,
	 * such as MAFragmentActivity, yields a null name; Class.forName then throws, and the catch
	 * turns that into a null result.
	 */
	public Class<?> resolveProxyClass(final Class<?> activityClazz) {
		Class<?> effectiveClazz = findBaseActivityType(activityClazz);
		Integer currentCount = activityUsageCounts.get(effectiveClazz);
		if (currentCount == null)
			currentCount = 0;
		currentCount++;
		activityUsageCounts.put(effectiveClazz, currentCount);

		Class<?> result;
		String pxyActivityClassName = activityProxyNames.get(effectiveClazz);

		try {
			result = Class.forName(pxyActivityClassName);
		}
		catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Checks run from top to bottom and the first match wins, so a class matching several types
	 * gets the earliest one. A class matching none falls back to MAActivity.
	 */
	private Class<?> findBaseActivityType(final Class<?> activityClazz) {
		Class<?> effectiveClazz;

		if (MAFragmentActivity.class.isAssignableFrom(activityClazz))
			effectiveClazz = MAFragmentActivity.class;
		else
			if (MAPreferenceActivity.class.isAssignableFrom(activityClazz))
				effectiveClazz = MAPreferenceActivity.class;
			else
				if (MAListActivity.class.isAssignableFrom(activityClazz))
					effectiveClazz = MAListActivity.class;
				else
					if (MATabActivity.class.isAssignableFrom(activityClazz))
						effectiveClazz = MATabActivity.class;
					else
						if (MADialogActivity.class.isAssignableFrom(activityClazz))
							effectiveClazz = MADialogActivity.class;
						else
							if (MAActivity.class.isAssignableFrom(activityClazz))
								effectiveClazz = MAActivity.class;
							else
								effectiveClazz = MAActivity.class;

		return effectiveClazz;
	}

}
