/*
 * Wraps ZensaVexDB with one method per read or write, each opening the database, running a single
 * insert, update or query, and closing it before returning. Opening with DATABASE_VERSION lets the
 * helper call onCreate or onUpgrade on first use. The login methods work on the whole userlogin
 * table with no row filter. The address tables form a chain: a city holds its province's proNumber
 * and a district holds its city's cityNumber, so callers walk province to city to district by
 * these codes.
 */
package com.zensavex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zensavex.bean.City;
import com.zensavex.bean.District;
import com.zensavex.bean.Province;

import java.util.ArrayList;

/**
 * 数据库操作类
 * <pre> sqLite数据库操作
 * 提供一系列增、删、改、查的操作
 * 
 * </pre>
 */
public class ZensaVexDBService {

	/**
	 * Raising this value makes the helper run ZensaVexDB.onUpgrade, which also clears the login
	 * and version tables.
	 */
	private static final int DATABASE_VERSION = 5;

	private static final String DBName = "zensaVex.db";

	private ZensaVexDB welfareDB;

	private static final String USER_LOGIN = "userlogin";

	private static final String PROVINCE_TABLE = "province";

	private static final String CITY_TABLE = "city";

	private static final String DISTRUCT_TABLE = "district";

	private static final String VERSION_TABLE = "version";

	private static final String SHORTCUT_TABLE = "shortcut";

	public ZensaVexDBService(Context context) {
		welfareDB = new ZensaVexDB(context, DBName, null, DATABASE_VERSION);
	}


	/**
	 * 向登陆记录表里添加数据
	 * 
	 * @param cv
	 *            需要增加的数据
	 * @return number long 返回-1:插入失败
	 */
	public long loginUserInsert(ContentValues cv) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, for example a MemberID
		// already present, since MemberID is the primary key.
		long number = 0;
		SQLiteDatabase dbWrite = welfareDB.getWritableDatabase();
		number = dbWrite.insert(USER_LOGIN, null, cv);
		dbWrite.close();
		return number;
	}

	/**
	 * 更新用户登陆表
	 * 
	 * @param cv
	 *            更新用户新浪表单
	 * @return int 返回0：更新失败
	 */
	public int loginUserSinaUpdata(ContentValues cv) {
		int number = 0;
		SQLiteDatabase dbWrite = welfareDB.getWritableDatabase();
		// A null where clause updates every row in userlogin; the result is the number of rows
		// changed, 0 when the table is empty.
		number = dbWrite.update(USER_LOGIN, cv, null, null);
		dbWrite.close();
		return number;
	}

	/**
	 * 更新用户登陆表
	 * 
	 * @param cv
	 *            更新该表qq表单
	 * @return int 返回值0 ：更新失败
	 */
	public int loginUserQQUpdata(ContentValues cv) {
		int number = 0;
		SQLiteDatabase dbWrite = welfareDB.getWritableDatabase();
		// Same body as loginUserSinaUpdata; only the caller's values decide which columns change,
		// and every row is updated.
		number = dbWrite.update(USER_LOGIN, cv, null, null);
		dbWrite.close();
		return number;
	}

	/**
	 * Returns the Sina uid, token and pass time of the last row whose three values are all present
	 * and non-blank, or null if no row qualifies.
	 */
	public ContentValues loginUserSinaSelect() {
		// 返回cv具有uid、token、passTime
		ContentValues cv = null;
		SQLiteDatabase dbRead = welfareDB.getReadableDatabase();
		Cursor cur = dbRead.query(USER_LOGIN, new String[] { "sinaPassTime",
				"sinaUid", "SinaToken" }, null, null, null, null, null);
		while (cur.moveToNext()) {
			String uid = cur.getString(cur.getColumnIndex("sinaUid"));
			String passtime = cur.getString(cur.getColumnIndex("sinaPassTime"));
			String sinaToken = cur.getString(cur.getColumnIndex("SinaToken"));
			// Here passtime is only compared with "" without trim, so a pass time of only spaces
			// passes, while uid and token must hold a non-space character.
			if ((uid != null)&& (passtime != null)&&(sinaToken!=null)
					&& (!uid.trim().equals("")) && (!passtime.equals(""))
					&& (!sinaToken.trim().equals("") )) {
				cv = new ContentValues();
				cv.put("sinaUid", uid);
				// The returned key is "sinaToken" in lower case, not the column name "SinaToken";
				// readers of this ContentValues must use this key.
				cv.put("sinaToken", sinaToken);
				cv.put("sinaPassTime", passtime);

			}
		}
		cur.close();
		dbRead.close();
		return cv;
	}

	/**
	 * Same as loginUserSinaSelect for the QQ columns, but all three values are trimmed before the
	 * blank check, and the token key is "qqToken" rather than the column name "QQToken".
	 */
	public ContentValues loginUserQQSelect() {
		// 返回cv具有uid、token、passTime
		ContentValues cv = null;
		SQLiteDatabase dbRead = welfareDB.getReadableDatabase();
		Cursor cur = dbRead.query(USER_LOGIN, new String[] { "qqPassTime",
				"qqUid","QQToken" }, null, null, null, null,
				null);
		while (cur.moveToNext()) {
			String uid = cur.getString(cur.getColumnIndex("qqUid"));
			String passtime = cur.getString(cur.getColumnIndex("qqPassTime"));
			String qqToken=cur.getString(cur.getColumnIndex("QQToken"));
			if ((uid != null)&& (passtime != null)&&(qqToken!=null)&&(! uid.trim().equals("") )
					&& (!passtime.trim().equals(""))&&(!qqToken.trim().equals(""))) {
				cv = new ContentValues();
				cv.put("qqUid", uid);
				cv.put("qqToken", qqToken);
				cv.put("qqPassTime", passtime);
			}
		}
		cur.close();
		dbRead.close();
		return cv;
	}
	
	/**
	 * 查询是否登陆的MemberID
	 */
	public String loginUserMeIdSelect(){
		// Stays null when userlogin is empty; with several rows the last one read by the cursor
		// wins.
		String MemberID=null;
		SQLiteDatabase dbRead=welfareDB.getReadableDatabase();
		Cursor cur=dbRead.query(USER_LOGIN, new String[]{"MemberID"}, null, null, null,null,null);
		if(cur.getCount()>0){
			while (cur.moveToNext()) {
				MemberID = cur.getString(cur.getColumnIndex("MemberID"));
			}
		}
		
		cur.close();
		dbRead.close();
		
		return MemberID;
	}
	

	/**
	 * 查询本地是否有用户登录
	 * 
	 * @return 登陆记录的行数
	 */
	public int loginUserIsSelect() {
		// Counts every userlogin row; 0 means no stored login, which is also the case right after
		// an upgrade.
		SQLiteDatabase dbread = welfareDB.getReadableDatabase();
		int row = 0;
		Cursor cur = dbread.query(USER_LOGIN, null, null, null, null, null,
				null);
		row = cur.getCount();
		cur.close();
		dbread.close();
		return row;

	}

	// --------------------------地址表方法---------------------------------

	/**
	 * 
	 * 根据arraylist<ContentValues> 插入省份表
	 * 
	 * @param values
	 *            内容值
	 * @return 成功返回插入的行数
	 */
	public int provinceInsert(ArrayList<ContentValues> values) {
		// All rows go in one transaction. insertOrThrow throws on a constraint error such as a
		// duplicate proNumber, so setTransactionSuccessful is skipped and endTransaction rolls
		// back. With three values where the second duplicates a stored code, no row is kept and
		// the exception reaches the caller.
		SQLiteDatabase write = welfareDB.getWritableDatabase();
		write.beginTransaction();
		try {
			for (int i = 0; i < values.size(); i++) {
				write.insertOrThrow(PROVINCE_TABLE, null, values.get(i));
			}
			write.setTransactionSuccessful();
		} finally {
			write.endTransaction();
			write.close();
		}
		// Reached only when every insert succeeded, so the list size equals the number of rows
		// written.
		return values.size();
	}

	/**
	 * 查询省份表
	 * 
	 * @return 返回省份列表
	 */
	public ArrayList<Province> provinceSelect() {
		// No orderBy is given, so the list order is whatever SQLite returns.
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		Cursor cur = read.query(PROVINCE_TABLE, null, null, null, null, null,
				null);
		ArrayList<Province> provinces = new ArrayList<Province>();
		while (cur.moveToNext()) {
			Province province = new Province();
			String proNumber = cur.getString(cur.getColumnIndex("proNumber"));
			String proName = cur.getString(cur.getColumnIndex("proName"));
			province.setNumber(proNumber);
			province.setName(proName);
			provinces.add(province);
		}
		cur.close();
		read.close();
		return provinces;
	}

	/**
	 * 
	 * 查询省代号查询省份名称
	 * 
	 * @param proNumber
	 *            省份代号
	 * @return 省份名称
	 */
	public String provinceNameSelect(String proNumber) {
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		// proNumber is the primary key, so at most one row matches; null is returned when none
		// does.
		Cursor cur = read.query(PROVINCE_TABLE, new String[] { "proName" },
				"proNumber=?", new String[] { proNumber }, null, null, null);
		String proName = null;
		while (cur.moveToNext()) {
			proName = cur.getString(cur.getColumnIndex("proName"));
		}
		cur.close();
		read.close();
		return proName;
	}

	/**
	 * 
	 * 根据arraylist<ContentValues> 插入城市表
	 * 
	 * @param values
	 *            内容值
	 * @return 返回存储成功的city数目
	 */
	public int cityInsert(ArrayList<ContentValues> values) {
		// Same all-or-nothing transaction as provinceInsert; a duplicate cityNumber rolls back the
		// whole batch.
		SQLiteDatabase write = welfareDB.getWritableDatabase();
		write.beginTransaction();
		try {
			for (int i = 0; i < values.size(); i++) {
				write.insertOrThrow(CITY_TABLE, null, values.get(i));
			}
			write.setTransactionSuccessful();
		} finally {
			write.endTransaction();
			write.close();
		}
		return values.size();
	}

	/**
	 * 
	 * 根据省代号查询城市表
	 * 
	 * @param like
	 *            省代号
	 * @return arraylist城市表
	 */
	public ArrayList<City> cityLikeSelect(String like) {
		// Matches proNumber by equality, not a LIKE pattern, and returns an empty list when the
		// province has no cities.
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		Cursor cur = read.query(CITY_TABLE, null, "proNumber=?",
				new String[] { like }, null, null, null);
		ArrayList<City> citys = new ArrayList<City>();
		while (cur.moveToNext()) {
			City city = new City();
			String cityNumber = cur.getString(cur.getColumnIndex("cityNumber"));
			String cityName = cur.getString(cur.getColumnIndex("cityName"));
			String proNumber = cur.getString(cur.getColumnIndex("proNumber"));
			city.setNumber(cityNumber);
			city.setName(cityName);
			city.setProNumber(proNumber);
			citys.add(city);
		}
		cur.close();
		read.close();
		return citys;
	}

	/**
	 * 通过cityNumber获得proNumber
	 * 
	 * @param cityNumber
	 *            城市代码
	 */
	public String cityProNumSelect(String cityNumber) {
		// Walks one step up the chain, from a city to its province code; null when the city is
		// unknown.
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		Cursor cur = read.query(CITY_TABLE,
				new String[] { "proNumber" }, "cityNumber=?",
				new String[] { cityNumber }, null, null, null);
		String number = null;
		// With no rows the loop would not run anyway; cityNumber is the primary key, so the loop
		// runs at most once.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				number = cur.getString(cur.getColumnIndex("proNumber"));
			}
		}
		cur.close();
		read.close();
		return number;
	}

	/**
	 * 
	 * 根据城市代号查询城市名称
	 * 
	 * @param cityNumber
	 *            城市代号
	 * @return 查询为空或城市名称
	 */
	public String cityNameSelect(String cityNumber) {
		// Returns null for an unknown cityNumber; a stored name is returned as is.
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		Cursor cur = read.query(CITY_TABLE, new String[] { "cityName" },
				"cityNumber=?", new String[] { cityNumber }, null, null, null);
		String cityName = null;
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				cityName = cur.getString(cur.getColumnIndex("cityName"));
			}
		}
		cur.close();
		read.close();
		return cityName;
	}

	/**
	 * 
	 * 根据arraylist<ContentValues> 插入地区表
	 * 
	 * @param values
	 *            内容值
	 * @return 存储成功的数目
	 */
	public int districtInsert(ArrayList<ContentValues> values) {
		// Same all-or-nothing transaction as provinceInsert; a duplicate distNumber rolls back the
		// whole batch.
		SQLiteDatabase write = welfareDB.getWritableDatabase();
		write.beginTransaction();
		try {
			for (int i = 0; i < values.size(); i++) {
				write.insertOrThrow(DISTRUCT_TABLE, null, values.get(i));
			}
			write.setTransactionSuccessful();
		} finally {
			write.endTransaction();
			write.close();
		}
		return values.size();
	}

	/**
	 * 根据城市代码查询改城市的地区表
	 * 
	 * @param like
	 *            城市代码
	 * @return ArrayList<District> 地区表
	 */
	public ArrayList<District> districtLikeSelect(String like) {
		// Matches cityNumber exactly and returns an empty list when the city has no districts.
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		Cursor cur = read.query(DISTRUCT_TABLE, null, "cityNumber=?",
				new String[] { like }, null, null, null);
		ArrayList<District> districts = new ArrayList<District>();
		while (cur.moveToNext()) {
			District district = new District();
			String districtNumber = cur.getString(cur
					.getColumnIndex("distNumber"));
			String districtName = cur.getString(cur.getColumnIndex("distName"));
			String cityNumber = cur.getString(cur.getColumnIndex("cityNumber"));
			district.setNumber(districtNumber);
			district.setName(districtName);
			district.setCityNumber(cityNumber);
			districts.add(district);
		}
		cur.close();
		read.close();
		return districts;
	}

	/**
	 * 通过distNumber获得CityNumber
	 * 
	 * @param distNumber
	 *            地区代码
	 */
	public String districtCityNumSelect(String distNumber) {
		// Walks from a district to its city code; with cityProNumSelect this leads back to the
		// province.
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		Cursor cur = read.query(DISTRUCT_TABLE,
				new String[] { "cityNumber" }, "distNumber=?",
				new String[] { distNumber }, null, null, null);
		String number = null;
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				number = cur.getString(cur.getColumnIndex("cityNumber"));
			}
		}
		cur.close();
		read.close();
		return number;
	}

	/**
	 * 
	 * 根据地区代码查询地区名称
	 * 
	 * @param distNumber
	 *            地区代码
	 * @return 查询为空或地区名称
	 */
	public String districtNameSelect(String distNumber) {
		// distNumber is the primary key, so the result is the single stored name or null.
		SQLiteDatabase read = welfareDB.getReadableDatabase();
		Cursor cur = read.query(DISTRUCT_TABLE,
				new String[] { "distName" }, "distNumber=?",
				new String[] { distNumber }, null, null, null);
		String name = null;
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				name = cur.getString(cur.getColumnIndex("distName"));
			}
		}
		cur.close();
		read.close();
		return name;
	}

	/**
	 * 登陆版本号写入
	 */

	public long version(ContentValues cv) {
		// versionID is the primary key, so inserting an existing ID returns -1 instead of adding a
		// row.
		long row = 0;
		SQLiteDatabase dbWrite = welfareDB.getWritableDatabase();
		row = dbWrite.insert(VERSION_TABLE, null, cv);
		dbWrite.close();
		return row;
	}

	/**
	 * 查询本地是否有版本记录
	 * 
	 * @return int
	 */

	public int versionSelect() {
		// The row count acts as a flag: 0 means no version record, which is also the case after
		// onUpgrade empties the table.
		int row = 0;
		SQLiteDatabase dbRead = welfareDB.getReadableDatabase();
		Cursor cure = dbRead.query(VERSION_TABLE, null, null, null, null, null,
				null);
		row = cure.getCount();
		cure.close();
		dbRead.close();

		return row;
	}
	
	/**
	 * 插入快捷方式ID记录
	 */
	public long shortcutInsert(ContentValues cv){
		// shortcutID is the primary key, so a repeated ID makes insert return -1.
		long row = 0;
		SQLiteDatabase dbWrite = welfareDB.getWritableDatabase();
		row = dbWrite.insert(SHORTCUT_TABLE, null, cv);
		dbWrite.close();
		return row;
	}
	
	/**
	 * 查询本地是否有快捷方式ID记录
	 * 
	 * @return int
	 */
	public int shortcutSelect(){
		// Counts shortcut rows; onUpgrade does not clear this table, so records survive upgrades.
		int row = 0;
		SQLiteDatabase dbRead = welfareDB.getReadableDatabase();
		Cursor cure = dbRead.query(SHORTCUT_TABLE, null, null, null, null, null,
				null);
		row = cure.getCount();
		cure.close();
		dbRead.close();
		return row;
	}
	
	
}
