/*
 * Reads and writes the download list, one downloader_info row per url; DownloadService updates
 * status and sizes by url as a download runs, pauses or finishes. Every method is synchronized on
 * the DAO object, but each instance opens its own DBHelper, so two DAOs do not block each other.
 */
package com.ldw.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ldw.downloader.model.Downloader;
import com.lorvilio.peter.download.dao.DBHelper;

import java.util.ArrayList;

/**
 * 下载列表存放在 down.db 的 downloader_info 表中。
 */
public class DownloadDao {

	private DBHelper dbHelper;

	public DownloadDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Always inserts a new row; exist() is the way to check a url beforehand, since update and
	 * delete act on every row with that url.
	 */
	public synchronized void save(Downloader downloader) {
		ContentValues values = new ContentValues();
		values.put("name", downloader.getName());
		values.put("url", downloader.getUrl());
		values.put("savedPath", downloader.getSavedPath());
		values.put("status", downloader.getStatus());
		values.put("currentSize", downloader.getCurrentSize());
		values.put("totalSize", downloader.getTotalSize());
		dbHelper.getWritableDatabase().insert("downloader_info", null, values);
	}

	public synchronized boolean exist(String url) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select _id from downloader_info where url=?",
				new String[] { url });
		// moveToFirst is true only when the query returned a row.
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}

	public synchronized ArrayList<Downloader> getDownloaders() {
		ArrayList<Downloader> list = new ArrayList<Downloader>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select name,url,savedPath,status,currentSize,totalSize from downloader_info order by _id", null);
		while (cursor.moveToNext()) {
			Downloader downloader = new Downloader();
			downloader.setName(cursor.getString(0));
			downloader.setUrl(cursor.getString(1));
			downloader.setSavedPath(cursor.getString(2));
			downloader.setStatus(cursor.getInt(3));
			downloader.setCurrentSize(cursor.getInt(4));
			downloader.setTotalSize(cursor.getInt(5));
			list.add(downloader);
		}
		cursor.close();
		return list;
	}

	public synchronized void update(String url, int status, int currentSize, int totalSize) {
		dbHelper.getWritableDatabase().execSQL(
				"update downloader_info set status=?, currentSize=?, totalSize=? where url=?",
				new Object[] { status, currentSize, totalSize, url });
	}

	public synchronized void delete(String url) {
		dbHelper.getWritableDatabase().delete("downloader_info", "url=?", new String[] { url });
	}
}
