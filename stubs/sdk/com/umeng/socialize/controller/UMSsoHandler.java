// Stand-in for the Umeng social SDK's UMSsoHandler: single sign-on through a platform's own app, not available here; no app answers, so nothing comes back.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
