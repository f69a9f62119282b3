package com.baidu;

import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

/**
 * What the plugin host needs to know of a plugin package: its name, application class, default
 * activity, components, meta-data and resources.
 */
public abstract class PluginInfo {
    public abstract String getPackageName();

    /** The plugin's Application subclass, or null. */
    public abstract String getApplicationClassName();

    /** The activity started when a launch names none. */
    public abstract String getDefaultActivityName();

    public abstract ActivityInfo getActivityInfo(String className);

    public abstract ServiceInfo getServiceInfo(String className);

    public abstract Bundle getMetaData();

    /** The id of the plugin's resource named "type/name", or 0. */
    public abstract int getResourceId(String resName);
}
