package com.baidu;

/**
 * Called from ResponseCache.notifyListener with the key whose data changed.
 */
public interface CacheListener 
{
    public void onUpdated(String desFun);

    /**
     * Called when a renderer's page flag changes. No listener in the program waits for that
     * change, so there is nothing to tell.
     */
    public static void notifyUpdate() {
    }
}
