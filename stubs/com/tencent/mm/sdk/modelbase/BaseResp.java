// Stand-in for the WeChat SDK's BaseResp: a response exchanged with the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * 0 on success.
     */
    public int errCode;

    public String transaction;

    /**
     * Kind of the response, such as SendAuth.Resp.TYPE.
     */
    public abstract int getType();
}
