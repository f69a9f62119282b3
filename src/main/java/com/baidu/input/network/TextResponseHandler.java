/*
 * Fetches a URL and passes the whole reply to the listener as one UTF-8 string, under the netCode
 * the caller chose.
 */
package com.baidu.input.network;

import java.io.UnsupportedEncodingException;

public class TextResponseHandler extends AbsLinkHandler{
    public TextResponseHandler(INetListener listener, byte netCode, String url)
    {
        super(listener);
        this.netCode = netCode;
        this.strUrl = url;
        this.needSleep = false;
    }

    @Override
    protected void analyseResults(byte[] data)
            throws UnsupportedEncodingException
    {
        // Decoding needs a non-null reply; new String throws on null before the listener check is
        // reached.
        String str = new String(data, "UTF-8");
        if (this.listener != null)
            this.listener.toUI(this.netCode, new String[] { str });
    }
}
