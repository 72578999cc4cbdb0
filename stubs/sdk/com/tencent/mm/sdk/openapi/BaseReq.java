// Stand-in for the WeChat SDK's BaseReq: a request to the WeChat share service, not available here.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
