// Stand-in for the WeChat SDK's IWXAPI: the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPI {

    /**
     * Registers this app with the WeChat app; false when that cannot be done.
     */
    boolean registerApp(String appId);

    /**
     * Version of the API that the installed WeChat app supports, 0 when there is none.
     */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean sendResp(BaseResp resp);

    /**
     * Hands a request or response that the WeChat app sent in intent to handler; false when the
     * intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
