package com.zensavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavex.bean.PrizeList;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.Util;
import com.zensavex.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 中奖列表适配器
 */
public class PrizeAdapter extends BaseAdapter implements MyAsyncHttpClient.OngetClientListener{
	
	/**
	 * Both maps are keyed by list position, which is also the request code sent with each
	 * download.
	 */
	private LayoutInflater inflater;
	private ArrayList<PrizeList> PrizeLists;
	private PrizeViewHolder pVH;
	private MyAsyncHttpClient myClient;
	private Map<Integer,ImageView> imgs;
	private Map<Integer,File> picFiles;
	/**
	 * One stream field is shared by every download callback and reopened for each write.
	 */
	private FileOutputStream outStream;
	
	public PrizeAdapter(Context context,ArrayList<PrizeList> prizeLists){
		inflater = LayoutInflater.from(context);
		PrizeLists = prizeLists;
		myClient = new MyAsyncHttpClient();
		myClient.setOngetClientListener(this);
		imgs = new HashMap<Integer, ImageView>();
		picFiles = new HashMap<Integer, File>();
	}
	
	@Override
	public int getCount() {
		return PrizeLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers cannot get the row's data through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The holder is stored in the view's tag so a recycled row skips the findViewById lookups;
		// pVH is only scratch for the current call.
		if(convertView==null){
			pVH = new PrizeViewHolder();
			convertView = inflater.inflate(R.layout.prize_list, null);
			pVH.img=(ImageView)convertView.findViewById(R.id.prize_list_img);
			pVH.titleText=(TextView)convertView.findViewById(R.id.prize_list_ProjectTitle);
			pVH.NumberText=(TextView)convertView.findViewById(R.id.prize_list_number);
			pVH.contextText=(TextView)convertView.findViewById(R.id.prize_list_context);
			convertView.setTag(pVH);
		}else{
			pVH = (PrizeViewHolder)convertView.getTag();
		}
		
		pVH.titleText.setText(Html.fromHtml(PrizeLists.get(position).getPrizesName()));
		pVH.NumberText.setText(Html.fromHtml(PrizeLists.get(position).getPrizesQty()));
		pVH.contextText.setText(Html.fromHtml(PrizeLists.get(position).getPrizesDescription()));
		// The URL must not be null because trim() is called on it. A blank URL shows the no-picture
		// image. The image view is tagged with the position its picture is for.
		pVH.img.setTag(position);
		String picUrl = PrizeLists.get(position).getSmallPicture();
		//如果图片Url存在
		if(!picUrl.trim().equals("")){
			// Drops the last three characters and appends "JPEG", e.g. ".../a/abc.jpg" gives
			// "abc.JPEG". This assumes a three-letter extension.
			String picName = picUrl.substring(picUrl.lastIndexOf("/")+1, picUrl.length()-3)+"JPEG";
			File picDirFile = new File(Environment.getExternalStorageDirectory()+"/FuLiHui/picture/prizeListPic");
			//如果文件夹不存在,则创建文件夹
			if(!picDirFile.exists()){
				picDirFile.mkdirs();
			}
			
			File picFile = new File(picDirFile,picName);
			//如果文件存在
			if(picFile.exists()){
				Bitmap bmp = BitmapFactory.decodeFile(picFile.getPath());
				pVH.img.setImageBitmap(bmp);
			}else{
				//从网络上下载图片
				// The last image view bound to a position is kept; Success draws into it only while
				// its tag still names that position.
				imgs.put(position, pVH.img);
				if(!picFiles.containsKey(position)){
					picFiles.put(position, picFile);
				}
				// This runs on every getView call while the file is still missing, so repeated
				// scrolling can send repeated requests for one position.
				myClient.picGetClient(picUrl, position);
			}
		}else{
			pVH.img.setImageResource(R.drawable.yaojiang_listnotpic);
		}
		
		return convertView;
	}
	

	@Override
	public void Success(byte[] binaryData, int requestCode) {
		// The recompressed bytes are both shown and saved, so the cached file already holds the
		// smaller image. On a write error the stream is closed and the partial file deleted.
		Bitmap srcBmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
		byte[] newBinaryData = Util.picCompress(srcBmp, true);
		Bitmap newBmp = BitmapFactory.decodeByteArray(newBinaryData, 0, newBinaryData.length);
		if(Integer.valueOf(requestCode).equals(imgs.get(requestCode).getTag())){
			imgs.get(requestCode).setImageBitmap(newBmp);
		}
		try {
			outStream = new FileOutputStream(picFiles.get(requestCode));
			outStream.write(newBinaryData);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			try {
				outStream.close();
			} catch (Exception e1) {
			}
			picFiles.get(requestCode).delete();
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is done on failure. The file stays absent, so the next getView for that position
	 * requests it again.
	 */
	@Override
	public void Failure(int requestCode) {
		
	}
	
}
