// Stand-in for the WeChat SDK's BaseResp: the answer of the WeChat share service, not available here.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int errCode;

	public String transaction;
}
