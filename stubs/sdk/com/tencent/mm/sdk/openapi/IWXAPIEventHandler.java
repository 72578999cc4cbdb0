// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives what the WeChat share service hands back, not available here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	public void onReq(BaseReq req);
	public void onResp(BaseResp resp);
}
