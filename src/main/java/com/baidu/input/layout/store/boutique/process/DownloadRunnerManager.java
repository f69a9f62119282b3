/*
 * Keeps one process-wide map from package name to its active download runner, so views can
 * reattach listeners, read progress or cancel by package. getInstance creates the singleton under
 * the class lock; every other method locks on the instance. As a ResponseCache listener it also
 * counts installs recorded by the runner code.
 */
package com.baidu.input.layout.store.boutique.process;

import com.baidu.TimestampHolder;
import com.baidu.Timestamped;
import com.baidu.ResponseCache;
import com.baidu.CacheListener;
import com.baidu.HistoryCounter;

import java.util.HashMap;
import java.util.Map;

public class DownloadRunnerManager implements CacheListener{
	private static DownloadRunnerManager instance;
	private Map<String, BoutiqueDownloadInstallRunner> runners;
	public synchronized  static DownloadRunnerManager getInstance() {
		if(instance == null) {
			instance = new DownloadRunnerManager();
			instance.init();
		}
		return instance;
	}
	private void init() {
		runners = new HashMap<String, BoutiqueDownloadInstallRunner>();
	}
	public boolean clearRunnerListener(String packageName) {
    	// instance is never null here because these are instance methods reached through
    	// getInstance.
    	synchronized (instance) {
    		BoutiqueDownloadInstallRunner runner = runners.get(packageName);
        	if(runner != null) {
        		runner.clearListener();
        		return true;
        	} else {
        		return false;
        	}
    	}
	}
	
    public int getRunnerProgress(String packageName) {
    	synchronized (instance) {
			BoutiqueDownloadInstallRunner runner = runners.get(packageName);
        	if(runner != null) {
        		return runner.getProgress();
        	}
    	}
    	// -1 means no runner is registered for the package.
    	return -1;
	}
    
    public void cancelRunner(String packageName) {
    	BoutiqueDownloadInstallRunner r = null;
    	synchronized (instance) {
			r = runners.get(packageName);
			runners.remove(packageName);
		}
    	// The runner is cancelled after the lock is released; its listener is cleared first so no
    	// further progress reaches the UI.
    	if(r != null) {
    		r.clearListener();
    		r.cancel();
    	}
	}
    
    public void removeRunner(String packageName) {
		synchronized (instance) {
			runners.remove(packageName);
		}
	}
    
    public boolean setRunnerListener(String packageCode, ProcessListener listeners) {
		synchronized (instance) {
			BoutiqueDownloadInstallRunner runner = runners.get(packageCode);
	    	if(runner != null) {
	    		runner.setListener(listeners);
	    		return true;
	    	} else {
	    		return false;
	    	}
		}
		
	}
    
    public  void putRunner(String packageCode,
			BoutiqueDownloadInstallRunner runner) {
		synchronized (instance) {
			// A second runner for the same key replaces the first in the map.
			runners.put(packageCode, runner);
		}
		
	}
    @Override
	public void onUpdated(String key) {
		// Only TimestampHolder entries, which the install paths store, are counted under 50017,
		// then removed so a later update does not count them again.
		Timestamped val = ResponseCache.getInstance().get(key);
		if(val != null && val instanceof TimestampHolder) {
			HistoryCounter.getInstance().increment(50017, key);//counter
			ResponseCache.getInstance().remove(key);
		}
		
	}
}
