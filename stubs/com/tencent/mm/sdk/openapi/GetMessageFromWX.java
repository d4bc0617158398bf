/**
 * Stand-in for the WeChat SDK's GetMessageFromWX: WeChat's request for content (read from the
 * Intent extras) and the app's response to it.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {

    public static class Req {
        public static final String KEY_TRANSACTION = "transaction";

        public String transaction;

        public Req(Bundle bundle) {
            transaction = bundle.getString(KEY_TRANSACTION);
        }
    }

    public static class Resp {
        public String transaction;
        public WXMediaMessage message;
    }
}
