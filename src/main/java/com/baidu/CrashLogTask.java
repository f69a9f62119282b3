/*
 * Reads a crash record from a fixed file in the cache directory and hands its text to
 * CoreCrashHandler, which saves it as a log. The static logging flag makes a second task return at
 * once while one is running.
 */
package com.baidu;

import com.baidu.input.pub.CoreCrashHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

public final class CrashLogTask extends BaseTask
{
    public static boolean logging;

    public CrashLogTask() {
        super(null, 0);
    }
    
    @Override
    protected final void execute() {
        if (logging) return;
        
        logging = true;
        byte[] bytes = PubFileUtil.open(GlobalState.sysCachePath
                + ResourceStrings.dirNames[51],
                true);
        if (bytes != null) {
	        CoreCrashHandler crash = new CoreCrashHandler(new String(bytes));
	        crash.saveCrashLog();
        }
        logging = false;
    }
}
