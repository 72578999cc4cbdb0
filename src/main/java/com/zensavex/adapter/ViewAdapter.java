/*
 * Feeds a ViewPager of banner images, one pre-built ImageView per ad. Each page first shows a
 * placeholder; instantiating it loads its picture from a file cache on external storage or else
 * requests it over HTTP, using the page position as request code. Success uses that code to find
 * the waiting view and cache file, shows the recompressed image and writes it to the cache.
 * Clicking a page opens the detail activity with that page's Adlist.
 */
package com.zensavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zensavex.bean.Adlist;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.Util;
import com.zensavex.ui.ChoujiangMoreActivity;
import com.zensavex.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewAdapter extends PagerAdapter implements MyAsyncHttpClient.OngetClientListener
{
	private Context context;
	/**
	 * Page count; imgs and adLists must each hold at least this many entries, as positions index
	 * both.
	 */
	private int num;
	private ArrayList<Adlist> adLists;
	private List<ImageView> imgs;
	private MyAsyncHttpClient myCilent;
	/**
	 * Keyed by page position, which doubles as request code; filled in getImg, read in Success.
	 */
	private Map<Integer,ImageView> mapImgs;
	private Map<Integer,File> picFiles;
	private FileOutputStream oStream;
	public ViewAdapter(Context con,int count,ArrayList<Adlist> Ads,List<ImageView> imageViews) 
	{
		num=count;
		imgs=imageViews;
		context=con;
		adLists=Ads;
		myCilent = new MyAsyncHttpClient();
		myCilent.setOngetClientListener(this);
		mapImgs = new HashMap<Integer,ImageView>();
		picFiles = new HashMap<Integer,File>();
		//先给所有图片显示默认的无图占位
		BitmapFactory.Options opts=new BitmapFactory.Options();  
		opts.inPurgeable=true;  
		InputStream in = context.getResources().openRawResource(R.drawable.banner_nopic);
		Bitmap bm = BitmapFactory.decodeStream(in, null,opts);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every view shares one placeholder bitmap, shown until a cached or downloaded picture
		// replaces it.
		int size = imgs.size();
		for(int j = 0;j<size;j++){
			imgs.get(j).setImageBitmap(bm);
		}
	}
	@Override
	public int getCount() 
	{
		return num;
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) 
	{
		// instantiateItem returns the ImageView itself as the page key, so identity comparison
		// suffices.
		return arg0==arg1;
	}
	@Override
	public Object instantiateItem(View container, final int position) 
	{
		getImg(position);
		((ViewPager)container).addView(imgs.get(position));
		View view=imgs.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,ChoujiangMoreActivity.class);
				it.putExtra("adlist",adLists.get(position));
				context.startActivity(it);	
			}
		});
		return imgs.get(position);
	}
	
	//请求图片
	private void getImg(final int position){
		String adPicUrl = adLists.get(position).getAdPicture();
		// The picture address must be non-null for trim(); a blank one skips loading and leaves
		// the placeholder.
		if(!adPicUrl.trim().equals("")){
			// Keeps the text after the last slash minus its final three characters and appends
			// JPEG: a URL ending in /banner.png maps to banner.JPEG.
			String adPicName = adPicUrl.substring(adPicUrl.lastIndexOf("/")+1, adPicUrl.length()-3)+"JPEG";
			final File picDirFile = new File(Environment.getExternalStorageDirectory()+"/FuLiHui/picture/AdPic");
			if(!picDirFile.exists()){
				picDirFile.mkdirs();
			}
			File adPicFile = new File(picDirFile,adPicName);
			if(adPicFile.exists()){
				Bitmap bm = BitmapFactory.decodeFile(adPicFile.getPath());
				imgs.get(position).setImageBitmap(bm);
			}else{
				// Only the first view and file per position are kept, so repeat requests for a
				// page reuse them.
				if(!mapImgs.containsKey(position)){
					mapImgs.put(position, imgs.get(position));
				}
				if(!picFiles.containsKey(position)){
					picFiles.put(position,adPicFile);
				}
				myCilent.picGetClient(adPicUrl, position);
			}
		}
	}
	
	/**
	 * Removing the view matters because instantiateItem adds the same ImageView again later, and a
	 * view may have only one parent.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager)container).removeView((View)object);
	}
	@Override
	public void Success(byte[] binaryData, int requestCode) {
		System.out.println("广告图片压缩前大小="+(binaryData.length/1024));
		Bitmap srcBmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
		byte[] newBinaryData = Util.picCompress(srcBmp, true);
		System.out.println("广告图片压缩后大小="+(newBinaryData.length/1024));
		Bitmap newBmp = BitmapFactory.decodeByteArray(newBinaryData, 0, newBinaryData.length);
		mapImgs.get(requestCode).setImageBitmap(newBmp);
		try {
			oStream = new FileOutputStream(picFiles.get(requestCode));
			oStream.write(newBinaryData);
			oStream.flush();
			oStream.close();
		} catch (Exception e) {
			try {
				oStream.close();
			} catch (Exception e1) {
			}
			picFiles.get(requestCode).delete();
			e.printStackTrace();
		}
	}
	@Override
	public void Failure(int requestCode) {
		
	}
}
