// Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms of the sign-in and share service, not available here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA
}
