// Stand-in for the WeChat SDK's BaseReq: a request exchanged with the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /**
     * Ties a request to its response.
     */
    public String transaction;
}
