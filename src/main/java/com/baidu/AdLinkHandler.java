/*
 * Turns a network response into a UI callback: when a body arrives and a listener is set, the
 * listener gets the inherited netCode and a two-string result.
 */
package com.baidu;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.HttpRequest;

public class AdLinkHandler extends AbsLinkHandler {
    protected HttpRequest httpRequest = new HttpRequest();

    public AdLinkHandler(INetListener listener) {
        super(listener);
    }

    @Override
    protected void analyseResults(byte[] result) {
        if (result != null && listener != null) {
            // Element 0 marks success and element 1 carries the body, decoded with the platform
            // default charset.
            String[] arg = new String[2];
            arg[0] = "true";
            arg[1] = new String(result);
            listener.toUI(netCode, arg);
        }
    }
}
