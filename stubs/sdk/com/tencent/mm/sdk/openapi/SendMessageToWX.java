// Stand-in for the WeChat SDK's SendMessageToWX: a share to a WeChat chat or to moments, not available here.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		// to a chat
		public static final int WXSceneSession = 0;

		// to moments
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		public int scene;
	}
}
