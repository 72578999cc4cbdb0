/*
 * Defines the local SQLite schema for login records, a province, city and district lookup, a
 * version marker and shortcut IDs, and builds or migrates it. onCreate runs all six CREATE
 * statements on a new database. onUpgrade creates the shortcut table only for databases older than
 * version 3, then empties the login and version tables on every upgrade, whatever the versions.
 */
package com.zensavex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper类，实现数据库版本管理
 */
public class ZensaVexDB extends SQLiteOpenHelper {

	// userlogin
	private static final String USERLOGIN_TABLE = "CREATE TABLE userlogin (MemberID TEXT NOT NULL PRIMARY KEY,sinaPassTime TEXT,qqPassTime TEXT,sinaUid TEXT,qqUid TEXT,QQToken TEXT,SinaToken TEXT);";
	// province
	private static final String PROVINCE_TABLE = "CREATE TABLE province(proNumber TEXT NOT NULL PRIMARY KEY,proName TEXT NOT NULL);";
	// city
	private static final String CITY_TABLE = "CREATE TABLE city(cityNumber TEXT NOT NULL PRIMARY KEY,cityName TEXT NOT NULL,proNumber TEXT NOT NULL);";
	// district
	private static final String DISTRUCT_TABLE = "CREATE TABLE district(distNumber TEXT NOT NULL PRIMARY KEY,distName TEXT NOT NULL,cityNumber TEXT NOT NULL);";
	// version
	private static final String VERSION_TABLE = "CREATE TABLE version(versionID TEXT NOT NULL PRIMARY KEY);";
	
	//  shortcut
	private static final String SHORTCUT_TABLE = "CREATE TABLE shortcut(shortcutID TEXT NOT NULL PRIMARY KEY);";

	/**
	 * Passes the file name, cursor factory and schema version to SQLiteOpenHelper, which calls
	 * onCreate or onUpgrade when the database is first opened.
	 */
	public ZensaVexDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("DB");
		db.execSQL(USERLOGIN_TABLE);
		db.execSQL(PROVINCE_TABLE);
		db.execSQL(CITY_TABLE);
		db.execSQL(DISTRUCT_TABLE);
		db.execSQL(VERSION_TABLE);
		db.execSQL(SHORTCUT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		System.out.println("oldVersion=" + oldVersion + "  newVersion="
				+ newVersion);
		
		// The shortcut statement has no IF NOT EXISTS, so it must run only where the table is
		// absent; creating it twice would throw.
		if (oldVersion < 3) {
			db.execSQL(SHORTCUT_TABLE);
		}
		
		// 版本升级时清空登陆信息和版本记录
		db.delete("userlogin", null, null);
		db.delete("version", null, null);
	}

}
