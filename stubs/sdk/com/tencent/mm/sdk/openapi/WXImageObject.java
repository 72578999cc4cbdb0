// Stand-in for the WeChat SDK's WXImageObject: an image shared through WeChat, not available here.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	// nothing is sent anywhere here, so the image is not kept
	public WXImageObject(Bitmap bitmap) {
	}
}
