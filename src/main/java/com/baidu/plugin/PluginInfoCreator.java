/*
 * Parcelable creator for PluginInfo: each object is rebuilt by PluginInfo's parcel-reading
 * constructor, and new arrays hold only nulls.
 */
package com.baidu.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PluginInfo objects written by PluginInfo.writeToParcel.
 */
final class PluginInfoCreator implements Parcelable.Creator<PluginInfo> {
    @Override
    public PluginInfo createFromParcel(Parcel source) {
        return new PluginInfo(source);
    }

    @Override
    public PluginInfo[] newArray(int size) {
        return new PluginInfo[size];
    }
}
