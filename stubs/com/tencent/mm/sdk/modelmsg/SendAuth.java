// Stand-in for the WeChat SDK's SendAuth: the WeChat app's answer to a sign-in request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Resp extends BaseResp {

        public static final int TYPE = 1;

        /**
         * Sign-in code, and the state that the request carried.
         */
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
