/*
 * Shares an activity page to the WeChat timeline and reports the share outcome to the server.
 * wxShareWeb builds the web-page message and attaches a thumbnail, either a PNG cached on external
 * storage or one downloaded, scaled and cached on first use. shareActivity posts the share to the
 * server, turns its Result code into OnShareListener callbacks, and then records the outcome
 * through markShare. wxcheck returns true only after registering the app with the WeChat API, so
 * callers can gate sharing on it.
 */
package com.zensavex.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoujiangShare {
	private OnShareListener listener;
	/**
	 * SINA_TYPE and QQ_TYPE are the values of the type argument, sent as ShareTpye and SinaOrQQ.
	 * HAS_SHARE and UN_SHARE are the IsSuccess flag that markShare reports.
	 */
	private static final String SINA_TYPE="1";
	private static final String QQ_TYPE="2";
	private static final String HAS_SHARE="1";
	private static final String UN_SHARE="2";
	/**
	 * Replaced with a new client on each markShare call.
	 */
	private MyAsyncHttpClient myClient;

	/**
	 * 微信检测
	 * 
	 * @param wxApi
	 * @param context
	 * @return
	 */
	public boolean wxcheck(IWXAPI wxApi,Context context) {
		// Returns false with a toast when WeChat is missing or its API does not support sharing.
		boolean returnType=false;
		if (wxApi.isWXAppInstalled()) {
			if (wxApi.isWXAppSupportAPI()) {
				// 将该app注册到微信
				wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
				returnType=true;
			} else {
				Toast.makeText(context,"您当前的微信版本不支持分享功能！", 3000).show();
			}
		} else {
			Toast.makeText(context,"请先安装微信后，再重新操作！",3000).show();
		}
		return returnType;
	}

	/**
	 * 微信分享
	 * 
	 * @param wxApi
	 */
	public void wxShareWeb(AsyncHttpClient client, IWXAPI wxApi, String SharePicture,
			String ShareUrl, String proTitle, String ShareContent, String ProjectID, String guessID) {
		WXWebpageObject webpage = new WXWebpageObject();
		//分享页面地址
		webpage.webpageUrl = ShareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		//分享标题
		msg.title = proTitle;
		//分享内容
		msg.description = ShareContent;
		// Thumbnails are cached under this directory so that later shares of the same picture skip
		// the download.
		File pDirFile = new File(Environment.getExternalStorageDirectory() + "/ZensaVex/picture"+ "/shareMorePic");
		if (!pDirFile.exists()) {
			pDirFile.mkdirs();
		}
		String picName="";
		// Keeps the last path segment minus its last three characters and appends PNG. For
		// example, /img/abc.jpg gives abc.PNG. This assumes a three-letter extension.
		picName = SharePicture.substring(SharePicture.lastIndexOf("/") + 1, SharePicture.length() - 3) + "PNG";
		File picFile = new File(pDirFile, picName);
		if (picFile.exists()) {
			// The cached file already holds the 110x110 thumbnail written after an earlier
			// download, so it is not scaled again.
			Bitmap bmp = BitmapFactory.decodeFile(picFile.getPath());
			msg.thumbData = Util.bmpToByteArray(bmp, true); // 设置缩略图
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			//分享标识
			if (guessID!=null) {
				// The transaction string encodes ProjectID and guessID as JSON, with -1 when
				// guessID is null.
				req.transaction ="{\"transaction\":\"webpage\",\"ProjectID\":\""+ ProjectID+"\",\"guessID\":\""+ guessID+"\"}";
			}else{
				req.transaction ="{\"transaction\":\"webpage\",\"ProjectID\":\""+ ProjectID+"\",\"guessID\":\"-1\"}";
			}
			System.out.println("json="+req.transaction);
			req.message = msg;
			//标记分享是网页还是朋友圈    目前为朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		} else {
			// On a cache miss the share waits for the download. The request is sent first, and the
			// thumbnail is written to disk afterwards.
			client.get(SharePicture,new BinaryHttpResponseHandler()
					{
				@Override
				public void onSuccess(int statusCode, byte[] binaryData) {
					super.onSuccess(statusCode, binaryData);
					System.out.println("binaryData.length=" + binaryData.length / 1024 + "kb");
					Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					// Scales to 110x110 before encoding, then recycles the full-size bitmap
					// because it is not used after scaling.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 110, 110, true);
					bmp.recycle();
					byte[] newBinaryData = Util.bmpToByteArray(thumbBmp, true);
					msg.thumbData = newBinaryData; // 设置缩略图
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					//分享标识
					if (guessID!=null) {
						req.transaction ="{\"transaction\":\"webpage\",\"ProjectID\":\""+ ProjectID+"\",\"guessID\":\""+ guessID+"\"}";
					}else{
						req.transaction ="{\"transaction\":\"webpage\",\"ProjectID\":\""+ ProjectID+"\",\"guessID\":\"-1\"}";
					}
					System.out.println("json="+req.transaction);
					req.message = msg;
					//分享到朋友圈
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					wxApi.sendReq(req);
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(picFile);
						outStream.write(newBinaryData);
						outStream.flush();
						outStream.close();
					} catch (Exception e) {
						// If writing fails, the partial file is deleted so the next share
						// downloads again instead of reading a broken cache.
						try {
							outStream.close();
						} catch (Exception e1) {
						}
						picFile.delete();
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 抽奖活动分享完成后，通知接口，有分享成功功能
	 * @param client
	 * @param ProjectID
	 */
	public void shareActivity(ZensaVexDBService DBService,AsyncHttpClient client,final String ProjectID,final String type,Context context,MyProgressDialog proDialog,String JingCaiID) {
		// Posts MemberID, ProjectID, ShareTpye and, when given, JingCaiID. The member ID comes
		// from the locally stored login.
		final String mId=DBService.loginUserMeIdSelect();
		RequestParams params=new RequestParams();
		params.put("MemberID",mId);
		params.put("ProjectID",ProjectID);
		params.put("ShareTpye",type);
		if (JingCaiID!=null) {
			params.put("JingCaiID",JingCaiID);
		}
		String url="http://www.welfare-portal.example/index.php?module=PortProject&action=SharePart";
		client.post(url,params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					// Result 1 reports success and marks HAS_SHARE. Result 2 means already shared:
					// it is reported per type with UN_SHARE marked, and only SINA_TYPE also closes
					// the dialog. Any other code reports an error. A JSONException is only logged,
					// with no callback and no mark.
					int result=json.getInt("Result");
					if (result==1) {
						success();
						markShare(client, mId, ProjectID, type, HAS_SHARE);
					}else if (result==2) {
						if (type.equals(SINA_TYPE)) {
							proDialog.progressDialogCancel();
							repeat(SINA_TYPE);
							markShare(client, mId, ProjectID, type, UN_SHARE);
						}else if (type.equals(QQ_TYPE)) {
							repeat(QQ_TYPE);
							markShare(client, mId, ProjectID, type, UN_SHARE);
						}
					}else{
						error();
						proDialog.progressDialogCancel();
						markShare(client, mId, ProjectID, type, UN_SHARE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				proDialog.progressDialogCancel();
				netError();
			}
		});
	}

	/**
	 * Records the outcome, with IsSuccess set to HAS_SHARE or UN_SHARE, through
	 * MyAsyncHttpClient.unResultPostClient.
	 */
	private void markShare(AsyncHttpClient client, final String mid,final String proID,final String type,String isSuccess) {
		myClient=new MyAsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("MemberID", mid);
		params.put("ProjectID", proID);
		params.put("SinaOrQQ", type);
		params.put("IsSuccess", isSuccess);
		String url="http://www.welfare-portal.example/index.php?module=PortProject&action=AddShare";
		myClient.unResultPostClient(url, params);
	}

	
	public void setOnShareListener(OnShareListener Listener) {
		listener=Listener;
	}
	
	/**
	 * Each notifier skips the call when no OnShareListener is set.
	 */
	private void success() {
		if (listener!=null) {
			listener.ShareSuccess();
		}
	}
	
	private void repeat(String sinaOrqq) {
		if (listener!=null) {
			listener.ShareRepeat(sinaOrqq);
		}
	}
	
	private void error() {
		if (listener!=null) {
			listener.ShareError();
		}
	}
	
	private void netError() {
		if (listener!=null) {
			listener.ShareNetError();
		}
	}
	public interface OnShareListener {
		public void ShareSuccess();
		public void ShareRepeat(String sinaOrqq);
		public void ShareError();
		public void ShareNetError();
	}
	
}
