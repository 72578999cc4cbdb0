/*
 * Wraps one shared AsyncHttpClient with a 15-second timeout and turns its asynchronous replies
 * into listener calls. postClient routes a parsed JSON object to the OnPostClientListener, and
 * picGetClient routes raw bytes to the OngetClientListener; each passes the caller's requestCode
 * through unchanged, so one listener can tell several requests apart. getClient only prints what
 * it receives and unResultPostClient discards the reply, so neither of them notifies a listener.
 * Listeners are read only when a reply arrives, so one set after a request starts still gets that
 * request's result.
 */
package com.zensavex.logic;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.KeyStore;

import org.json.JSONObject;

/**
 * 基于AsyncHttpClient实现的post\get方法
 * 
 * 通过创建监听器，监听调用是否成功，并回调post\get方法是否请求成功
 * 
 *
 */
public class MyAsyncHttpClient {


	
	/**
	 * 需要获取网络链接返回的结果，并根据不同的值来判断网络请求是否成功以及相应的数据添加
	 */

	private AsyncHttpClient client=new AsyncHttpClient();
	
	
	/**
	 * 设置超时时间
	 */
	public MyAsyncHttpClient()
	{
		 // The timeout is in milliseconds and is set on the shared client, so it applies to every
		 // request this instance sends.
		 client.setTimeout(15000);   
	}
	
    /**使用自定义的SSLSocketFactoryEx*/
    public void userSSLSocketFactoryEx()
    {
		    // Any exception from building the key store or the factory is only printed, and the
		    // client keeps the socket factory it already had. This changes the shared client, so
		    // call it before the requests that should use the new factory.
		    try {
		        KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());  
		        client.setSSLSocketFactory(new SSLSocketFactoryEx(truststore));           
		    } catch (Exception e) {   
		        e.printStackTrace();  
		    }
    }
   
   
    /**
     *         post查询数据异步执行方法，执行该方法后请定义监听器
     *         
     *         	监听器带回JSONObject json数据
     *                                                
     * @param URL
     * @param params
     * @param requestCode                                 此次开始请求的Code，会携带到监听方法那里
     */
    public void postClient(String URL,RequestParams params,final int requestCode)
    {
		// Only the JSONObject overload of onSuccess is overridden, so the listener hears only
		// about replies whose top level is a JSON object.
		client.post(URL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				postSuccess(response,requestCode);
			};
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The error and the response text are dropped, so the listener learns only which
				// request failed.
				postFailure(requestCode);
			}
		});
    }
    
    
    /**
     * 不需要得到返回的JSONObject直接请求就是了
     * 
     * @param URL
     * @param params
     */
    public void unResultPostClient(String URL,RequestParams params)
    {
    	// The reply is neither parsed nor reported and no requestCode is taken, so callers cannot
    	// learn whether this request succeeded.
    	client.post(URL, params, new AsyncHttpResponseHandler());
    }
	
	
	
	/**
	 * JSON返回的get异步执行方法，结果只打印出来
	 * 
	 * @param URL                                        请求链接
	 * @param requestCode                          返回标识
	 */
   public void getClient(String URL,final int requestCode)
	{
		
		
		// requestCode is accepted but not used here, and the reply goes only to standard output.
		client.get(URL, new JsonHttpResponseHandler(){
		@Override
	         public void onSuccess(int statusCode, JSONObject response) {
	             super.onSuccess(statusCode, response);
	             System.out.println("成功 response="+response.toString());
	    }

	    @Override
	    public void onFailure(Throwable e,JSONObject errorResponse) {
	             super.onFailure(e, errorResponse);
	             System.out.println("e="+e.toString());
	             System.out.println("errorResponse="+errorResponse.toString());
	    }

	    @Override
	    public void onFailure(Throwable error, String content) {
	             super.onFailure(error, content);
	             System.out.println("error="+error.toString());
	    }
		});
	}
	
	
	/**
	 * 图片返回的get异步执行方法
	 * 
	 * @param URL                                        请求链接
	 * @param requestCode                          返回标识
	 */
	public void picGetClient(String URL,final int requestCode)
	{
		// BinaryHttpResponseHandler hands over the body as raw bytes, and getSuccess forwards them
		// with this request's code.
		client.get(URL, new BinaryHttpResponseHandler() {
             @Override  
             public void onSuccess(byte[] binaryData) {  
                      super.onSuccess(binaryData);
                      getSuccess(binaryData,requestCode);
             }
             
             @Override
             public void onFailure(Throwable error, String content) {
            	 super.onFailure(error, content);
            	 getFailure(requestCode);
             } 
    });  
	}
   
   
  
	//-------------------------------------------------自定义监听-----------------------------------------------------------------
   
   // post异步执行完的监听器
   
   private OnPostClientListener postListener;
   
   public interface OnPostClientListener
   {
	   /**
	    * post异步请求成功时携带回来的数据
	    */
	  public void Success(JSONObject json,int requestCode);
	  /**
	   * post异步请求失败时携带的数据
	   */
	  public void Failure(int requestCode);
   }
   
   /**
    * Only one post listener is kept, so a later call replaces the earlier one and passing null
    * stops notifications.
    */
   public void setOnPostClientListener(OnPostClientListener listener)
   {
	   this.postListener=listener;
   }
   
   private void postSuccess(JSONObject json,int code)
   {
	   // With no listener set, the result is dropped without any error.
	   if(postListener!=null)
	   {
		   postListener.Success(json, code);
	   }
   }

   private void postFailure(int code)
   {
	   if(postListener!=null)
	   {
		   postListener.Failure(code);
	   }
   }
   
   // get异步执行完的监听器
   private OngetClientListener getListener;
   
   /**
    * Only picGetClient feeds this listener; getClient never calls it.
    */
   public interface OngetClientListener
   {
	   /**
	    * 请求成功时携带回来的数据
	    */
	  public void Success(byte[] binaryData, int requestCode);
	  /**
	   * 请求失败时携带的数据
	   */
	  public void Failure(int requestCode);
   }
   
   public void setOngetClientListener(OngetClientListener listener)
   {
	   this.getListener=listener;
   }
   
   private void getSuccess(byte[] binaryData,int requestCode)
   {
	   if(getListener!=null)
	   {
		   getListener.Success(binaryData, requestCode);
	   }
   }
   
   private void getFailure(int requestCode)
   {
	   if(getListener!=null)
	   {
		   getListener.Failure(requestCode);
	   }
   }
   
}
