/*
 * Requests a version check whose URL ends with the input core's cell version 0, saves the reply to
 * a cache file and tells the listener. The check time goes into setting 1840 whether or not a
 * reply arrived.
 */
package com.baidu.input.network;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

public final class VersionCheckHandler extends AbsLinkHandler{
    public VersionCheckHandler(INetListener listener)
    {
        super(listener);
        this.netCode = 4;
        int cellVersion = GlobalState.inputCore.PlCellGetVer(0);
        this.strUrl = (ResourceStrings.uriFormats[4] + String.valueOf(cellVersion));
    }

    @Override
    protected final void analyseResults(byte[] data){
        // Recorded before the null check, so the timestamp is updated on failure too.
        GlobalState.settings.toBytes((short)1840, System.currentTimeMillis());
        if (data == null)
        {
            this.listener.toUI(this.netCode, null);
        }
        else
        {
            String path = GlobalState.sysCachePath + ResourceStrings.dirNames[20];
            PubFileUtil.save(path, data);
            // save(true) persists the settings, including the timestamp written above.
            GlobalState.settings.save(true);

            String[] result = { "true" };
            this.listener.toUI(this.netCode, result);
        }
    }
}
