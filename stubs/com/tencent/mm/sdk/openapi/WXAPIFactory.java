/**
 * Stand-in for the WeChat SDK's WXAPIFactory: the returned IWXAPI checks whether WeChat
 * ("com.tencent.mm") is installed and hands messages to it as Intents whose extras show what was sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.openapi.SEND_REQ";
    private static final String ACTION_SEND_RESP = "com.tencent.mm.sdk.openapi.SEND_RESP";

    /**
     * The appId is ignored here, while the WeChat SDK keeps it for later calls.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context.getApplicationContext());
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        /**
         * Always true in this stub, whereas the WeChat SDK's registerApp can return false, for
         * example when WeChat is not installed.
         */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Only checks that WeChat is installed, whereas the WeChat SDK also checks that the
         * installed WeChat's version supports the API.
         */
        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent intent = newIntent(ACTION_SEND_REQ, req.transaction, req.message);
            intent.putExtra("scene", req.scene);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean sendResp(GetMessageFromWX.Resp resp) {
            if (!isWXAppInstalled()) {
                return false;
            }
            context.startActivity(newIntent(ACTION_SEND_RESP, resp.transaction, resp.message));
            return true;
        }

        private Intent newIntent(String action, String transaction, WXMediaMessage message) {
            Intent intent = new Intent(action);
            intent.setPackage(WECHAT_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("transaction", transaction);
            if (message.mediaObject instanceof WXImageObject) {
                intent.putExtra("imagePath", ((WXImageObject) message.mediaObject).imagePath);
            } else if (message.mediaObject instanceof WXEmojiObject) {
                intent.putExtra("emojiPath", ((WXEmojiObject) message.mediaObject).emojiPath);
            }
            intent.putExtra("thumbData", message.thumbData);
            return intent;
        }
    }
}
