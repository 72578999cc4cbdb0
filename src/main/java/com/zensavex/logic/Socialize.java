/*
 * Implements the Umeng client listener with empty onStart and onComplete bodies, so it ignores
 * every callback.
 */
package com.zensavex.logic;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class Socialize implements SocializeListeners.SocializeClientListener {

	@Override
	public void onStart() {
		
	}

	@Override
	public void onComplete(int status, SocializeEntity entity) {
	}

}
