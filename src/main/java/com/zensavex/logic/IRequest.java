/*
 * Wraps IRequestListener so callers receive a single callback. onComplete forwards the reply JSON.
 * Each of the eight failure callbacks logs its kind and forwards null instead. Without an
 * onIRequestListener, every result is dropped.
 */
package com.zensavex.logic;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public  class IRequest implements IRequestListener {
	/**
	 * Optional. It must be set through setOnIRequestListener before the request finishes, or the
	 * result is lost.
	 */
	private onIRequestListener onListener;
	
	@Override
	public void onComplete(JSONObject json, Object arg1) {
		System.out.println("IRequest onComplete");
		setJSONObject(json);
	}
	
	@Override
	public void onConnectTimeoutException(ConnectTimeoutException arg0,
			Object arg1) {
		System.out.println("IRequest Connect TimeoutException");
		setJSONObject(null);
	}

	@Override
	public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
		System.out.println("IRequest  HttpStatusException");
		setJSONObject(null);
	}

	@Override
	public void onIOException(IOException arg0, Object arg1) {
		System.out.println("IRequest  IOException");
		setJSONObject(null);
	}

	@Override
	public void onJSONException(JSONException arg0, Object arg1) {
		System.out.println("IRequest JSONException");
		setJSONObject(null);
	}

	@Override
	public void onMalformedURLException(MalformedURLException arg0, Object arg1) {
		System.out.println("IRequest  MalformedURLException");
		setJSONObject(null);
	}

	@Override
	public void onNetworkUnavailableException(NetworkUnavailableException arg0,
			Object arg1) {
		System.out.println("IRequest NetworkUnavailableException");
		setJSONObject(null);
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException arg0,
			Object arg1) {
		System.out.println("IRequest  SocketTimeoutException");
		setJSONObject(null);
	}

	@Override
	public void onUnknowException(Exception arg0, Object arg1) {
		System.out.println("IRequest UnknowException");
		System.out.println("未知错误！！");
		setJSONObject(null);
	}
	
	public void setOnIRequestListener(onIRequestListener jsonListener) {
		onListener=jsonListener;
	}
	/**
	 * Single exit point for all nine callbacks, so the null check here covers every path.
	 */
	private void setJSONObject(JSONObject json) {
		if (onListener!=null) {
			onListener.setJSONObject(json);
		}
	}
	
	/**
	 * Receivers must test for null before reading the reply.
	 */
	public interface onIRequestListener {
		/**
		 * json is null when the request failed.
		 */
		public void setJSONObject(JSONObject json);
	}
}
