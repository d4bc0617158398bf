/*
 * Creates the WeChat API handle once at application start, registers the app ID with it, and
 * exposes it through static fields.
 */
package com.bralerix.baozou;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
	}

	public static IWXAPI iwxapi;
	public static boolean weixinType = false;
}
