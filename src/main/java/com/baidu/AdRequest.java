/*
 * Builds the URL for a network request with code 91 from a format string and an id, adding free
 * memory when known. The second constructor passes desFun as that id and appends ad parameters
 * after it.
 */
package com.baidu;

import com.baidu.input.network.INetListener;
import com.baidu.input.pub.ResourceStrings;

public class AdRequest extends PluginInfoLinkHandler 
{    
    public AdRequest(INetListener iNetListener, String id) 
    {
    	super(iNetListener);
        netCode = 91;
        strUrl = ResourceStrings.uriFormats[52] + "&id=" + id;
        long mem = deviceInfo.getAvailableMemory();
        // A memory reading of 0 or less adds no mem parameter.
        if (mem > 0) {
        	strUrl += "&mem=" + mem; 
        }
    }
    
    public AdRequest(INetListener iNetListener, String desFun, int plgId, 
            int adId, int width)
    {
    	this(iNetListener, desFun);
        
        String strPara = "&ad_type=prod_ad&ad_id=" + plgId + "&ad_zone=" + width
                + "&ad_pos=" + adId;
        strUrl += strPara;
    }
    
    @Override
    protected byte[] getOutput()
    {
        return super.getOutput();
    }
}
