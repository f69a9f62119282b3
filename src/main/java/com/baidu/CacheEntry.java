/*
 * Holds one ResponseCache value and the listener notifyListener calls for it.
 */
package com.baidu;

public class CacheEntry 
{
    public Timestamped value;
    public CacheListener listener;
}
