/*
 * Binds InfoList entries to list rows showing a status icon, a participant count, a title, a
 * description and a thumbnail. A thumbnail is read from a per-name cache file on external storage
 * when it exists. Otherwise getView asks MyAsyncHttpClient for the URL with the row position as
 * request code, and Success later draws the reply and writes the cache file. The maps imgs and
 * picFiles, both keyed by position, carry the target view and the cache file from getView to
 * Success.
 */
package com.zensavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavex.bean.InfoList;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.StringFormat;
import com.zensavex.logic.Util;
import com.zensavex.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChoujiangAdapter extends BaseAdapter implements MyAsyncHttpClient.OngetClientListener {

	private Context con;
	private LayoutInflater lInflater;
	private ArrayList<InfoList> infoLists;
	private MyAsyncHttpClient myClient;
	/**
	 * Keyed by row position, which is also the request code sent to the HTTP client.
	 */
	private Map<Integer, ImageView> imgs;
	/**
	 * Cache file for each position, stored only the first time a download starts for that
	 * position.
	 */
	private Map<Integer, File> picFiles;
	/**
	 * One stream shared by all cache writes, reassigned in each Success call.
	 */
	private FileOutputStream oStream;

	public ChoujiangAdapter(Context con, ArrayList<InfoList> infoLists) {
		this.con = con;
		this.infoLists = infoLists;
		myClient = new MyAsyncHttpClient();
		lInflater = LayoutInflater.from(con);
		myClient.setOngetClientListener(this);
		imgs = new HashMap<Integer, ImageView>();
		picFiles = new HashMap<Integer, File>();
	}

	public int getCount() {

		return infoLists.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ChoujiangViewHolder cVH;
		if (convertView == null) {
			cVH = new ChoujiangViewHolder();
			convertView = lInflater.inflate(R.layout.choujianglist, null);
			cVH.leftImageView = (ImageView) convertView.findViewById(R.id.leftImg);
			cVH.countPeople = (TextView) convertView.findViewById(R.id.countPeople);
			cVH.activityTitle = (TextView) convertView.findViewById(R.id.activityTitle);
			cVH.activityContext = (TextView) convertView.findViewById(R.id.activityContext);
			cVH.rightImageView = (ImageView) convertView.findViewById(R.id.rightImg);
			convertView.setTag(cVH);
		} else {
			cVH = (ChoujiangViewHolder) convertView.getTag();
		}
		// The last view bound to a position is kept and tagged with it, and Success draws only into a
		// view whose tag still names that position.
		imgs.put(position, cVH.rightImageView);
		cVH.rightImageView.setTag(position);
		// Status arrives as a string and is parsed here, so it must be numeric; 1 and 2 pick their
		// own icons and any other number shows the end icon.
		int status = Integer.valueOf(infoLists.get(position).getStatus());
		String peopleNum = infoLists.get(position).getParticipateNum();
		String title = infoLists.get(position).getProjectTitle();
		String desc = infoLists.get(position).getDescription();
		if (status == 1) {
			cVH.leftImageView.setImageDrawable(con.getResources().getDrawable(R.drawable.yaojianglist_status_preparation));
		} else if (status == 2) {
			cVH.leftImageView.setImageDrawable(con.getResources().getDrawable(R.drawable.yaojianglist_status_ongoing));
		} else {
			cVH.leftImageView.setImageDrawable(con.getResources().getDrawable(R.drawable.yaojianglist_status__end));
		}
		cVH.countPeople
				.setText(StringFormat.OneColorWord(con.getResources().getString(R.string.countpeople), peopleNum, "#D00600"));
		cVH.activityTitle.setText(title);
		cVH.activityContext.setText(desc);
		String picUrl = infoLists.get(position).getSmallPicture();
		// The right image is cleared first, so a blank URL or a pending download shows no picture.
		cVH.rightImageView.setImageBitmap(null);
		if (!picUrl.trim().equals("")) {
			// The cache name keeps the URL's last path segment, drops its last three characters
			// and appends JPEG, so .../x/abc.png becomes abc.JPEG.
			String picName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length() - 3) + "JPEG";
			File picDirFile = new File(Environment.getExternalStorageDirectory() + "/FuLiHui/picture/listSmallPic");
			if (!picDirFile.exists()) {
				// The directory is created on demand so Success can write the cache file into it.
				picDirFile.mkdirs();
			}
			File picFile = new File(picDirFile, picName);
			// A cached file is decoded and shown at once, with no network request.
			if (picFile.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(picFile.getPath());
				cVH.rightImageView.setImageBitmap(bm);
			} else {
				// A request is sent on every bind of an uncached position, even while an earlier
				// one for it is pending.
				myClient.picGetClient(picUrl, position);
				if (!picFiles.containsKey(position)) {
					picFiles.put(position, picFile);
				}
			}
		}
		return convertView;
	}

	/**
	 * Appends to the list shared with the caller; the list shows the entry once the adapter is
	 * notified of the change.
	 */
	public void addOldInfoLists(InfoList infolist) {
		infoLists.add(infolist);
	}

	public InfoList getInfolist(int position) {
		return infoLists.get(position);
	}

	/**
	 * Downloaded bytes are recompressed, shown in the view stored for this request code if it still
	 * shows that row, and written to the cache file so the next getView reads them from disk. On a
	 * write error the stream is closed and the partial file deleted, so it is downloaded again.
	 */
	public void Success(byte[] binaryData, int requestCode) {
		byte[] newBinaryData = Util.picCompress(BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length), true);
		Bitmap newBmp = BitmapFactory.decodeByteArray(newBinaryData, 0, newBinaryData.length);
		// Comparing the boxed request code with the view's tag skips drawing into a view rebound
		// during the download; for example, a view now tagged 12 ignores a late reply for row 3,
		// whose bytes are only written to disk.
		if (Integer.valueOf(requestCode).equals(imgs.get(requestCode).getTag())) {
			imgs.get(requestCode).setImageBitmap(newBmp);
		}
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
			// With the file gone, the next bind of this position finds no cache and downloads the
			// picture again.
			picFiles.get(requestCode).delete();
			e.printStackTrace();
		}
	}

	/**
	 * Failures are ignored, so the row keeps its blank image and the next bind of that position
	 * requests the picture again.
	 */
	public void Failure(int requestCode) {

	}
}
