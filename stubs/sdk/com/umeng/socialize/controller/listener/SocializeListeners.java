// Stand-in for the Umeng social SDK's SocializeListeners: the callbacks of the sign-in and share service, not available here.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

	public interface UMAuthListener {
		public void onStart(SHARE_MEDIA platform);
		public void onComplete(Bundle values, SHARE_MEDIA platform);
		public void onError(SocializeException e, SHARE_MEDIA platform);
		public void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		public void onStart();
		public void onComplete(int status, Map<String, Object> info);
	}

	public interface SocializeClientListener {
		public void onStart();
		public void onComplete(int status, SocializeEntity entity);
	}
}
