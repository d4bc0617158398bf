/** Stand-in for the WeChat SDK's IWXAPI: the app's handle for talking to the WeChat app. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);

    boolean sendResp(GetMessageFromWX.Resp resp);
}
