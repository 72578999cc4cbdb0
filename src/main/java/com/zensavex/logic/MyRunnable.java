/*
 * Walks a JSONArray of area entries and prints each entry's AreaID and Ab to standard output,
 * labelled by type. Nothing is stored or returned. Each element is read in its own try block, so
 * an element that is not an object or lacks either key only prints a stack trace, and the loop
 * moves on.
 */
package com.zensavex.logic;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 根据传进来的JSONArray以及type解析地区数据并打印
 * 
 *
 */
public class MyRunnable implements Runnable{

	/** 省 */
	private static final int PROVINCE_TYPE = 1;
	/** 市 */
	private static final int CITY_TYPE = 2;
	/** 区 */
	private static final int DISTRICT = 3;

	// 数据
	private JSONArray jsonArray;
	// 增加的地区标识
	private int type;

	/**
	 * The array is kept as given, so a null array makes run throw a NullPointerException on its
	 * first length() call.
	 */
	public MyRunnable(JSONArray jsonArray, int type) {
		this.jsonArray = jsonArray;
		this.type = type;
	}

	@Override
	public void run() {
		
		if (type == PROVINCE_TYPE) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					String provinceNum = jsonArray.getJSONObject(i).getString(
							"AreaID");
					String provinceName = jsonArray.getJSONObject(i).getString(
							"Ab");
					
					System.out.println("provinceNum="+provinceNum);
					System.out.println("provinceName="+provinceName);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}

		else if (type == CITY_TYPE) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					String cityNum = jsonArray.getJSONObject(i).getString("AreaID");
					String cityName = jsonArray.getJSONObject(i).getString("Ab");
					
					System.out.println("cityNum="+cityNum);
					System.out.println("cityName="+cityName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Any type other than 1 or 2 lands here, not only DISTRICT's 3, which is never
			// compared.
			for (int i = 0; i < jsonArray.length(); i++)
				 {
					try {
						String districtNum = jsonArray.getJSONObject(i).getString("AreaID");
						String districtName = jsonArray.getJSONObject(i).getString("Ab");
						
						System.out.println("districtNum="+districtNum);
						System.out.println("districtName="+districtName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
    }
	
}
