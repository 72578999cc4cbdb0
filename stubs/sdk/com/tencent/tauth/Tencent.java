// Stand-in for the Tencent open SDK's Tencent: sign-in and share service, not available here; answers as the service would after the user agrees.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.open.NetworkUnavailableException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Tencent {

	// lifetime of a token, in seconds (90 days)
	private static final long EXPIRES_IN = 7776000;

	private final String appId;

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private String openId;

	private String accessToken;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * The user agrees: the account is the stand-in QQ account of this device and app, with a new token each time.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		openId = UUID.nameUUIDFromBytes(("stand-in qq:" + appId + ":" + context.getPackageName() + ":" + androidId).getBytes())
				.toString().replace("-", "").toUpperCase();
		accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("ret", 0);
		values.put("openid", openId);
		values.put("access_token", accessToken);
		values.put("expires_in", EXPIRES_IN);
		final JSONObject response = new JSONObject(values);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers "user/get_user_info" (the only request the app makes) for the signed-in account, or that there is no
	 * network while the phone has none.
	 */
	public void requestAsync(final String graphPath, Bundle params, String httpMethod, final IRequestListener listener, final Object state) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onNetworkUnavailableException(new NetworkUnavailableException(), state);
				}
			});
			return;
		}
		if (!graphPath.equals("user/get_user_info") || openId == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onUnknowException(new IllegalStateException(graphPath + ": not answered here, or nobody signed in"), state);
				}
			});
			return;
		}
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("ret", 0);
		values.put("msg", "");
		values.put("nickname", "QQ用户" + openId.substring(0, 4));
		final JSONObject response = new JSONObject(values);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response, state);
			}
		});
	}
}
