// Stand-in for the Umeng social SDK's UMSocialService: Sina sign-in service, not available here; answers as the service would after the user agrees.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

	// the service's status for "not authorised yet"
	private static final int NO_OAUTH = -101;

	private final SocializeConfig config = new SocializeConfig();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private String uid;

	private String accessToken;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * The user agrees: the account is the stand-in Sina account of this device and app, with a new token each time.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		uid = sinaUid(context);
		accessToken = UUID.randomUUID().toString().replace("-", "");
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(values, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> info;
		final int status;
		if (accessToken == null) {
			info = null;
			status = NO_OAUTH;
		} else {
			info = new HashMap<String, Object>();
			info.put("uid", uid);
			info.put("access_token", accessToken);
			info.put("screen_name", "新浪用户" + uid.substring(uid.length() - 4));
			status = 200;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(status, info);
			}
		});
	}

	// a numeric uid that stays the same for this device and app
	private static String sinaUid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		long bits = UUID.nameUUIDFromBytes(("stand-in sina:" + context.getPackageName() + ":" + androidId).getBytes()).getMostSignificantBits();
		return String.valueOf(1000000000L + (bits & Long.MAX_VALUE) % 9000000000L);
	}
}
