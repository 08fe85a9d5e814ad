/*
 * Opens the SQLite database down.db through SQLiteOpenHelper. The helper calls onCreate once for a
 * new file, and onUpgrade when the stored version is lower than the one passed to the constructor.
 * onCreate builds four tables, each keyed by an autoincrement _id. onUpgrade empties versioninfo,
 * drops the four tables and calls onCreate to rebuild them empty.
 */
package com.lorvilio.peter.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "down.db";

	/**
	 * Raising this number makes onUpgrade drop all four tables, so every stored row is lost.
	 */
	private static int version = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per download thread, holding its byte range start_pos to end_pos and
		// compelete_size so far, plus url, imgurl and title.
		db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url varchar(50),imgurl varchar(50),title varchar(50))");

		// SQLite does not enforce varchar lengths, so longer titles or URLs are still stored in
		// full.
		db.execSQL("create table localdown_info(_id integer PRIMARY KEY AUTOINCREMENT,imgurl varchar(30),title varchar(100),url varchar(50),completeSize integer,fileSize integer,state integer)");
		db.execSQL("create table history_info(_id integer PRIMARY KEY AUTOINCREMENT,imgurl varchar(30),title varchar(100))");
		// downloader_info holds the rows of the download list (com.ldw.downloader.db.DownloadDao).
		db.execSQL("create table downloader_info(_id integer PRIMARY KEY AUTOINCREMENT,name varchar(100),url varchar(200),savedPath varchar(200),status integer,currentSize integer,totalSize integer)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("delete from versioninfo");
		String sql = "drop table if exists download_info";
		// 下载中+下载完
		String sqlOne = "drop table if exists localdown_info";

		String sqlhis = "drop table if exists history_info";
		
		db.execSQL("delete from versioninfo");
		db.execSQL(sql);
		db.execSQL(sqlOne);
		db.execSQL(sqlhis);
		db.execSQL("drop table if exists downloader_info");
		// 创建新的表结构
		onCreate(db);

	}
}
