/*
 * Sends a network request with code 5, with itself as the listener, when flag 2439 is set or the
 * update check has not been done. toUI sets flag 1710 when the first result string parses as
 * update JSON.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.network.INetListener;
import com.baidu.input.network.RequestHandler;
import com.baidu.input.pub.GlobalState;

public final class NetCheckTask extends BaseTask implements INetListener
{
    private Context context;
    
    public NetCheckTask(Context context) {
        super(null, 0);
        this.context = context.getApplicationContext();
    }
    

    @Override
    protected final void execute()
    {
        if (GlobalState.settings.getFlag(2439) || !GlobalState.isUpdateChecked(context)) {
        	new RequestHandler(this, (byte)0x05, 0, 1).connect();
        }
    }
    
    @Override
    public final void toUI(int state, String[] results)
    {
    	if (results != null && results.length != 0
    			&& new UpdateInfo2().parseUpdateJson(results[0])) {
    		GlobalState.settings.setFlag(1710, true);
    	}
    }
}
