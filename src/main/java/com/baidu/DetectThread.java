/*
 * A thread subclass holding a directory path built under the external storage root and two static
 * flags. Starting it runs an empty body.
 */
package com.baidu;

import android.os.Environment;

public final class DetectThread extends Thread {
    private static final String detectDirectory = (Environment.getExternalStorageDirectory() + "/baidu/ime/detect/");

    private static boolean detectFlag = false;
    private static boolean detecting = false;

    public final void run() {
    }
}
