// Stand-in for the app-switch SDK's BdResConstants: where a downloaded package is kept.
package com.baidu.android.appswitchsdk.utils;

public class BdResConstants {

    /**
     * Path of the downloaded package; empty, as this stand-in downloads nothing.
     */
    public static final String DOWNLOAD_PATH_FILE = "";
}
