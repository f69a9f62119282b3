// Stand-in for the app-switch SDK's BdDownloadHelper: tells listeners how a package download goes; this stand-in starts no download.
package com.baidu.android.appswitchsdk.utils;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BdDownloadHelper {

    public enum DownloadStatus {
        ONSTART, ONRECEIVE, ONPAUSE, ONSUCCESS, ONFAIL, ONCANCEL
    }

    public interface Listener {
        void onStatusEvent(DownloadStatus status, Bundle bundle);
    }

    private static BdDownloadHelper instance;

    private final List<Listener> listeners = new ArrayList<Listener>();

    private BdDownloadHelper() {
    }

    public static synchronized BdDownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BdDownloadHelper();
        }
        return instance;
    }

    /**
     * Adds listener once; adding it again changes nothing.
     */
    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Whether a download is running; none ever is here.
     */
    public boolean isDownloading() {
        return false;
    }
}
