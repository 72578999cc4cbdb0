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
	}

	@Override
	public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
		System.out.println("IRequest  HttpStatusException");
	}

	@Override
	public void onIOException(IOException arg0, Object arg1) {
		System.out.println("IRequest  IOException");
	}

	@Override
	public void onJSONException(JSONException arg0, Object arg1) {
		System.out.println("IRequest JSONException");
	}

	@Override
	public void onMalformedURLException(MalformedURLException arg0, Object arg1) {
		System.out.println("IRequest  MalformedURLException");
	}

	@Override
	public void onNetworkUnavailableException(NetworkUnavailableException arg0,
			Object arg1) {
		System.out.println("IRequest NetworkUnavailableException");
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException arg0,
			Object arg1) {
		System.out.println("IRequest  SocketTimeoutException");
	}

	@Override
	public void onUnknowException(Exception arg0, Object arg1) {
		System.out.println("IRequest UnknowException");
		System.out.println("未知错误！！");
	}
	
	public void setOnIRequestListener(onIRequestListener jsonListener) {
		onListener=jsonListener;
	}
	private void setJSONObject(JSONObject json) {
		if (onListener!=null) {
			onListener.setJSONObject(json);
		}
	}
	
	public interface onIRequestListener {
		public void setJSONObject(JSONObject json);
	}
}
