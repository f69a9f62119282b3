/*
 * Holds responses keyed by a string in one shared instance, each stored with a listener. get
 * returns a value only while it is at most ten minutes old and drops it otherwise. put first
 * sweeps out stale entries once more than ten are held. notifyListener calls the stored listener
 * for a key whatever its age.
 */
package com.baidu;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ResponseCache 
{
    private static ResponseCache instance;
    /**
     * Ten minutes: 10 × 60 × 1000 = 600,000 ms.
     */
    private static final long INVALID_PERIOD = 10 * 60 * 1000;
    private static final int MAX_INIT_SIZE = 10;
    
    private Map<String, CacheEntry> entries;
    
    private ResponseCache() {}
    
    public static synchronized ResponseCache getInstance()
    {
        if (instance == null) {
            synchronized (ResponseCache.class) {
                if (instance == null) {
                    instance = new ResponseCache();
                }
            }
        }
        return instance;
    }
    
    public void notifyListener(String desFun)
    {
        if (entries == null || entries.size() == 0) {
            return;
        }
        
        CacheEntry tempEntry = entries.get(desFun);
        if (tempEntry == null) {
            return;
        }
        
        tempEntry.listener.onUpdated(desFun);
    }

    public void put(String desFun, CacheEntry entry) 
    {
        evictExpired();
        if (entries == null) {
            // The map is created on first put, so every lookup before then returns null.
            entries = new Hashtable<String, CacheEntry>();
        }
        entries.put(desFun, entry);
    }
    
    public Timestamped get(String desFun)
    {
        if (entries == null || entries.size() == 0) {
            return null;
        }
        
        CacheEntry entry = entries.get(desFun);
        if (entry == null) {
            return null;
        }
        
        long age = System.currentTimeMillis() - entry.value.getTimestamp();
        // An age of 0 counts as expired here, as does a future timestamp. For example, a value
        // stamped 300,000 ms ago is returned, while one stamped 700,000 ms ago is removed.
        if (age > 0 && age <= INVALID_PERIOD) {
            return entry.value;
        } else {
            entries.remove(desFun); //过期清除
            return null;
        }
    }
    
    private void evictExpired()
    {
        // With ten or fewer entries nothing is swept; unlike get, the sweep keeps an age of
        // exactly 0.
        if (entries == null || entries.size() <= MAX_INIT_SIZE) {
            return;
        }
        
        Iterator<String> keys = entries.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            CacheEntry entry = entries.get(key);
            if (entry == null) {
                continue;
            }
            
        	Timestamped value = entry.value;
	        long age = System.currentTimeMillis() - value.getTimestamp();
	        if (age < 0 || age > INVALID_PERIOD) {
	            keys.remove();
	        }
        }
    }
    
    public void remove(String desFun) 
    {
        if (entries == null || entries.size() == 0) {
	        return;
	    }
	        
        entries.remove(desFun);
    }
}
