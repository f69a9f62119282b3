package com.baidu;

/**
 * Told, on the main thread, that a plugin package has been prepared for launch.
 */
public interface LoadCallback {
    void onLoaded(String packageName);
}
