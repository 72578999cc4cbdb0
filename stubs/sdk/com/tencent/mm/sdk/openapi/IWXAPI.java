// Stand-in for the WeChat SDK's IWXAPI: the WeChat share service, not available here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	public boolean isWXAppInstalled();
	public boolean isWXAppSupportAPI();
	public boolean registerApp(String appId);
	public boolean sendReq(BaseReq req);
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
