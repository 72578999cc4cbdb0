/*
 * Started service that fills the database with the area hierarchy on its first run. When onStart
 * finds no province rows, it reads the JSON asset area.txt, walks provinces, then each province's
 * "chinaren" cities, then each city's "there" districts, and builds one ContentValues list per
 * level. Each child row stores its parent's number (proNumber for cities, cityNumber for
 * districts). All three lists are then inserted through ZensaVexDBService. Later starts see
 * existing provinces and skip all of this.
 */
package com.zensavex.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;

import com.zensavex.db.ZensaVexDBService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 地区存入后台服务
 * 用于存储在第一次进入软件后将本地地区json原始数据存入到数据库，方便下次使用方便
 */
public class AreaService extends Service {
	
	/**
	 * These three lists are filled during parsing and then read in the finally block, which
	 * inserts them.
	 */
	private ArrayList<ContentValues> proValues;
	private ArrayList<ContentValues> cityValues;
	private ArrayList<ContentValues> disValues;
	
	private ZensaVexDBService DBservice;

	/**
	 * Returning null means clients cannot bind; the service only runs through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DBservice = new ZensaVexDBService(this);
		
		// 当数据库中省数据为空时就执行插入操作
		if (DBservice.provinceSelect().size() <=0 ) {

			// The lists are created before the try, so the finally block never passes null, even
			// if opening the asset fails.
			proValues = new ArrayList<ContentValues>();

			cityValues = new ArrayList<ContentValues>();
			
			disValues = new ArrayList<ContentValues>();
			
			//打开assets文件夹下的地址文件
			AssetManager assetManager = getAssets();

			try {
				
				String txtJson = readStream(assetManager.open("area.txt"));//获得地址的初数据，json格式
				
				//将json格式字符串解析为JSONArray数组对象
				JSONArray provincejSON = new JSONArray(txtJson);

				for (int i = 0; i < provincejSON.length(); i++) {

					String provinceNum = provincejSON.getJSONObject(i).getString("AreaID");

					String provinceName = provincejSON.getJSONObject(i).getString("Ab");
					
					//添加到省对应的数据
					ContentValues proValue = new ContentValues();
					proValue.put("proNumber", provinceNum);
					proValue.put("proName", provinceName);
					proValues.add(proValue);//省数据的集合
					
					
					//将每个省的json数据里面对应城市格式数据进行解析
					JSONArray cityJson = provincejSON.getJSONObject(i).getJSONArray("chinaren");
					
					for (int j = 0; j < cityJson.length(); j++) {
						
						//存储对应的city到数据
						String cityNum = cityJson.getJSONObject(j).getString("AreaID");
						
						String cityName = cityJson.getJSONObject(j).getString("Ab");
						
						ContentValues cityValue = new ContentValues();
						cityValue.put("cityNumber", cityNum);
						cityValue.put("cityName", cityName);
						cityValue.put("proNumber", provinceNum);
						cityValues.add(cityValue);//城市市数据的集合
						
						
						//将每个城市的json数据里面对应区格式数据进行解析
						try {
							
							// A city with no "there" array throws here; the inner catch keeps that
							// city and moves on to the next one.
							JSONArray districtJson = cityJson.getJSONObject(j).getJSONArray("there");
							
							//存储对应的区数据
							for (int k = 0; k < districtJson.length(); k++) {
								
								String districtNum = districtJson.getJSONObject(k).getString("AreaID");
								
								String districtName = districtJson.getJSONObject(k).getString("Ab");
								
								ContentValues disValue = new ContentValues();
								disValue.put("distNumber", districtNum);
								disValue.put("distName", districtName);
								disValue.put("cityNumber", cityNum);
								disValues.add(disValue);//区数据的集合
								
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			} catch (Exception e) {
				
				// A malformed province or city stops all further parsing, but the rows collected
				// up to that point are still inserted in finally.
				e.printStackTrace();
				
			}finally{
				
				//将省，市，区数据插入数据库
				DBservice.provinceInsert(proValues);
				
				DBservice.cityInsert(cityValues);
				
				DBservice.districtInsert(disValues);
			}
		}
	}

	/**
	 * InputStream 转为String方法
	 * 
	 * @param is
	 *            输入流
	 */
	private String readStream(InputStream is) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			// Bytes are copied one at a time until read returns -1, and the stream is closed even
			// if a read fails.
			int i = is.read();
			while (i != -1) {
				bo.write(i);
				i = is.read();
			}
		} finally {
			is.close();
		}
		// toString decodes the bytes with the platform default charset, so area.txt must be stored
		// in that encoding for the names to come out correctly.
		return bo.toString();
	}
}
