/*
 * Pages a fixed list of ImageViews in a ViewPager, each showing a placeholder until its picture
 * arrives. When a page is instantiated and URLs exist, downPic either loads the picture from a
 * cache file on external storage or requests it with the page index as request code. Success then
 * draws the reply and writes the cache file. The maps imgs and picFiles carry the target view and
 * the file from downPic to Success.
 */
package com.zensavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.Util;
import com.zensavex.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChoujiangmoreViewPageAdapter extends PagerAdapter implements MyAsyncHttpClient.OngetClientListener {
	// 界面列表
	private ArrayList<ImageView> imageViews;
	private ArrayList<String> picUrls;
	private MyAsyncHttpClient myClient;
	private Map<Integer, ImageView> imgs;
	private Map<Integer, File> picFiles;
	private FileOutputStream outStream;

	public ChoujiangmoreViewPageAdapter(Context con, ArrayList<ImageView> imageViews, ArrayList<String> picUrls) {
		this.imageViews = imageViews;
		this.picUrls = picUrls;
		myClient = new MyAsyncHttpClient();
		myClient.setOngetClientListener(this);
		imgs = new HashMap<Integer, ImageView>();
		picFiles = new HashMap<Integer, File>();
		int size = imageViews.size();
		// One placeholder bitmap, decoded with inPurgeable set, is shared by every page view.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		Bitmap bm = BitmapFactory.decodeStream(con.getResources().openRawResource(R.drawable.banner_nopic), null, opts);
		for (int i = 0; i < size; i++) {
			imageViews.get(i).setImageBitmap(bm);
		}
	}

	// 获得当前界面数
	public int getCount() {
		// With no URLs a single page still shows the placeholder, and instantiateItem never sends
		// that page to downPic.
		if (picUrls.size() <= 0) {
			return 1;
		}
		return picUrls.size();
	}

	// 判断是否由对象生成界面
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 销毁position位置的界面
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public Object instantiateItem(View container, int position) {
		// Pages are taken from imageViews by index, so it must hold at least getCount() views.
		if (picUrls.size() > 0) {
			downPic(position);
		}
		((ViewPager) container).addView(imageViews.get(position));
		return imageViews.get(position);
	}

	// 下载图片
	private void downPic(int position) {
		String picUrl = picUrls.get(position);
		if (!picUrl.trim().equals("")) {
			// The cache name is the URL's last path segment with its last three characters
			// replaced by JPEG, so .../x/abc.png becomes abc.JPEG.
			String picName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length() - 3) + "JPEG";
			File picDirFile = new File(Environment.getExternalStorageDirectory() + "/FuLiHui/picture/AdLaPic");
			if (!picDirFile.exists()) {
				picDirFile.mkdirs();
			}
			File picImgFile = new File(picDirFile, picName);
			if (picImgFile.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(picImgFile.getPath());
				imageViews.get(position).setImageBitmap(bm);
			} else {
				// Only the first view and file stored for a page are kept, but the request is sent
				// each time an uncached page is instantiated.
				if (!imgs.containsKey(position)) {
					imgs.put(position, imageViews.get(position));
				}
				if (!picFiles.containsKey(position)) {
					picFiles.put(position, picImgFile);
				}
				myClient.picGetClient(picUrl, position);
			}
		}
	}

	/**
	 * This recompresses the bytes, shows them in the page's view, then caches them to disk. On a
	 * write error the stream is closed and the partial file deleted.
	 */
	public void Success(byte[] binaryData, int requestCode) {
		byte[] newBinaryData = Util.picCompress(BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length), true);
		Bitmap newBmp = BitmapFactory.decodeByteArray(newBinaryData, 0, newBinaryData.length);
		// No tag check is done here because each page index always maps to the same view from the
		// fixed imageViews list.
		imgs.get(requestCode).setImageBitmap(newBmp);
		try {
			outStream = new FileOutputStream(picFiles.get(requestCode));
			outStream.write(newBinaryData);
			outStream.flush();
			outStream.close();
		} catch (Exception e) {

			try {
				outStream.close();
			} catch (Exception e1) {
			}
			picFiles.get(requestCode).delete();
			e.printStackTrace();
		}
	}

	/**
	 * Failures are ignored, so the page keeps its placeholder and is requested again the next time
	 * it is instantiated without a cache file.
	 */
	public void Failure(int requestCode) {

	}
}
