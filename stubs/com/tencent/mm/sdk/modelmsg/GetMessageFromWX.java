// Stand-in for the WeChat SDK's GetMessageFromWX: the WeChat app asking this app for a message, and the answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class GetMessageFromWX {

    public static final int TYPE = 3;

    public static class Req extends BaseReq {

        /**
         * Reads the request from the extras of the intent that carried it; null extras leave it
         * empty.
         */
        public Req(Bundle extras) {
            if (extras != null) {
                transaction = extras.getString("transaction");
            }
        }
    }

    public static class Resp extends BaseResp {

        public WXMediaMessage message;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
