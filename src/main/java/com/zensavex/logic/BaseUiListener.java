/*
 * Adapts the IUiListener callbacks into the simpler OnBaseUilistener. A completed call stores its
 * JSON and forwards it, while error and cancel are forwarded without details. Each callback is
 * dropped if no listener has been set.
 */
package com.zensavex.logic;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public   class BaseUiListener implements IUiListener{  
	/**
	 * Null until onComplete runs; afterwards it keeps the last completed reply.
	 */
	private JSONObject response;
	private OnBaseUilistener listener;
	@Override  
	public void onComplete(JSONObject json) {  
		this.response = json;
		success(json);
	}  
	
	@Override  
	public void onError(UiError uiError) {  
		error();
	}  
	
	@Override  
	public void onCancel() {  
		cancel();
	}  
	
	public  JSONObject getJsonObject(){
		return response;  
	} 
	
	public void setOnBaseUilistener(OnBaseUilistener Listener) {
		listener=Listener;
	}
	
	private void success(JSONObject response) {
		if (listener!=null) {
			listener.onSuccess(response);
		}
	}
	
	private void error() {
		if (listener!=null) {
			listener.error();
		}
	}
	
	private void cancel() {
		if (listener!=null) {
			listener.cancel();
		}
	}
	public interface OnBaseUilistener {
		public void onSuccess(JSONObject response);
		public void error();
		public void cancel();
	}
}
