/*
 * Binds MyWelfare entries to rows with an HTML-rendered title, time, number and status, an
 * optional action button and a thumbnail. The button passes the entry's MyLotteryID to the
 * listener set through setOnButtonListener. A thumbnail comes from a cache file on external
 * storage or is downloaded with the position as request code. Success draws the reply if the view
 * still shows that position and writes the cache file.
 */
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavex.bean.MyWelfare;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.Util;
import com.zensavex.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyWelfareAdapter extends BaseAdapter implements MyAsyncHttpClient.OngetClientListener {

	private LayoutInflater inflater;
	private ArrayList<MyWelfare> welfareList;
	/**
	 * Optional; button clicks are dropped while it is null.
	 */
	private onButtonListener listener;
	/**
	 * Created when the field is initialized, so the constructor can register this adapter as its
	 * listener before anything else.
	 */
	private MyAsyncHttpClient myClient = new MyAsyncHttpClient();
	private Map<Integer, ImageView> imgs;
	private Map<Integer, File> picFiles;
	private FileOutputStream oStream;

	public MyWelfareAdapter(Context con, ArrayList<MyWelfare> welfareList) {
		myClient.setOngetClientListener(this);
		inflater = LayoutInflater.from(con);
		this.welfareList = welfareList;
		imgs = new HashMap<Integer, ImageView>();
		picFiles = new HashMap<Integer, File>();
	}

	public int getCount() {
		return welfareList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MyWelfareViewHold VH;
		if (convertView == null) {
			VH = new MyWelfareViewHold();
			convertView = inflater.inflate(R.layout.mywelfare_list, null);
			VH.imageview = (ImageView) convertView.findViewById(R.id.mywelfare_list_img);
			VH.ProjectTitle = (TextView) convertView.findViewById(R.id.mywelfare_list_ProjectTitle);
			VH.PartTime = (TextView) convertView.findViewById(R.id.mywelfare_list_PartTime);
			VH.RandomNo = (TextView) convertView.findViewById(R.id.mywelfare_list_RandomNo);
			VH.OpenStatus = (TextView) convertView.findViewById(R.id.mywelfare_list_OpenStatus);
			VH.btn = (Button) convertView.findViewById(R.id.mywelfare_list_button);
			convertView.setTag(VH);
		} else {
			VH = (MyWelfareViewHold) convertView.getTag();
		}
		VH.ProjectTitle.setText(Html.fromHtml(welfareList.get(position).getProjectTitle()));
		VH.PartTime.setText(Html.fromHtml(welfareList.get(position).getPartTime()));
		VH.RandomNo.setText(Html.fromHtml(welfareList.get(position).getRandomNo()));
		VH.OpenStatus.setText(Html.fromHtml(welfareList.get(position).getOpenStatus()));
		String btnSt = welfareList.get(position).getDoPrizeText();
		// A blank prize text hides the button. Otherwise the button shows that text and is made
		// visible again, since a recycled row may have hidden it.
		if (btnSt.trim().equals("")) {
			VH.btn.setVisibility(View.GONE);
		} else {
			VH.btn.setText(btnSt);
			VH.btn.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind so that a recycled button reports the current
		// position's MyLotteryID, not the one from its old row.
		VH.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				click(welfareList.get(position).getMyLotteryID());
			}
		});
		String picUrl = welfareList.get(position).getSmallPicture();
		// The thumbnail is tagged with the position its picture is for.
		VH.imageview.setTag(position);
		if (!picUrl.trim().equals("")) {
			// The cache name is the URL's last path segment with its last three characters
			// replaced by JPEG, so .../x/abc.png becomes abc.JPEG.
			String picName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length() - 3) + "JPEG";
			File picDirFile = new File(Environment.getExternalStorageDirectory() + "/FuLiHui/picture/MyWelfarePic");
			if (!picDirFile.exists()) {
				picDirFile.mkdirs();
			}
			File picFile = new File(picDirFile, picName);
			if (picFile.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(picFile.getPath());
				VH.imageview.setImageBitmap(bm);
			} else {
				// The last view bound to a position is kept, and only the first file stored for it.
				imgs.put(position, VH.imageview);
				if (!picFiles.containsKey(position)) {
					picFiles.put(position, picFile);
				}
				// A request is sent on every bind of an uncached position.
				myClient.picGetClient(picUrl, position);
			}
		}
		return convertView;
	}

	/**
	 * Appends to the list shared with the caller; the list shows the entry once the adapter is
	 * notified of the change.
	 */
	public void addWelfare(MyWelfare welfare) {
		welfareList.add(welfare);
	}

	public interface onButtonListener {
		public void ButtonListener(String MyLotteryID);
	}

	public void setOnButtonListener(onButtonListener listener) {
		this.listener = listener;
	}

	private void click(String MyLotteryID) {
		if (listener != null) {
			listener.ButtonListener(MyLotteryID);
		}
	}

	/**
	 * This recompresses the bytes, shows them if the view still shows that row, and caches them to
	 * disk. On a write error the stream is closed and the partial file deleted.
	 */
	public void Success(byte[] binaryData, int requestCode) {
		byte[] newbinaryData = Util.picCompress(BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length), true);
		Bitmap newBmp = BitmapFactory.decodeByteArray(newbinaryData, 0, newbinaryData.length);
		// The boxed request code must equal the view's current tag; a view rebound from row 3 to
		// row 12 has tag 12, so a late reply for row 3 is only cached.
		if (Integer.valueOf(requestCode).equals(imgs.get(requestCode).getTag())) {
			imgs.get(requestCode).setImageBitmap(newBmp);
		}
		try {
			oStream = new FileOutputStream(picFiles.get(requestCode));
			oStream.write(newbinaryData);
			oStream.flush();
			oStream.close();
		} catch (Exception e) {

			try {
				oStream.close();
			} catch (Exception e1) {
			}
			// With the partial file deleted, the next bind finds no cache and downloads again
			// instead of decoding a truncated file.
			picFiles.get(requestCode).delete();
			e.printStackTrace();
		}

	}

	/**
	 * Failures are ignored; the next bind of that position requests the picture again.
	 */
	public void Failure(int requestCode) {

	}
}
