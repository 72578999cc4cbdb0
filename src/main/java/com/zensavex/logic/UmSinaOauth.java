/*
 * Adapts the Umeng authorization callbacks to a single OntPlatformListener. Cancel and error are
 * forwarded for any platform. A completion becomes onSuccess only for Sina with a uid and no
 * expires_in, and any other completion triggers no callback at all.
 */
package com.zensavex.logic;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UmSinaOauth implements SocializeListeners.UMAuthListener{
	
	@Override
	public void onStart(SHARE_MEDIA platform) {
		
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		cancel();
	}

	@Override
	public void onComplete(Bundle values, SHARE_MEDIA platform) {
		
		// 只有新浪返回了uid且没有expires_in时才算授权成功
		if(platform==SHARE_MEDIA.SINA&&values.getString("uid")!=null&&values.getString("expires_in")==null)
        {
			success();
        }
		
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		error();
	}
	
	//-----------------------------------------------抽象监听器------------------------------------------------------------
	
	public interface OntPlatformListener
	{
		public void onSuccess();
		public void onCancel();
		public void onError();
	}
	
	private OntPlatformListener listener;
	
	/**
	 * One listener is kept and a later call replaces it. With none set every event is dropped, so
	 * set it before authorization starts.
	 */
	public void setOntPlatformListener(OntPlatformListener listener)
	{
		this.listener=listener;
	}
	
	private void success()
	{
		if(listener!=null)
		{
			listener.onSuccess();
		}
	}
	
	private void error()
	{
		if(listener!=null)
		{
			listener.onError();
		}
	}
	
	private void cancel()
	{
		if(listener!=null)
		{
			listener.onCancel();
		}
	}

}
