package com.baidu;

/**
 * Called from ResponseCache.notifyListener with the key whose data changed.
 */
public interface CacheListener 
{
    public void onUpdated(String desFun);
}
