/*
 * Builds the URL for a network request with code 90 from a format string and an id.
 */
package com.baidu;

import com.baidu.input.network.INetListener;
import com.baidu.input.pub.ResourceStrings;

public class StatusRequest extends PluginInfoLinkHandler 
{
    public StatusRequest(INetListener iNetListener, String id) 
    {
    	super(iNetListener);
        netCode = 90;
        strUrl = ResourceStrings.uriFormats[51] + "&id=" + id;
    }
}
