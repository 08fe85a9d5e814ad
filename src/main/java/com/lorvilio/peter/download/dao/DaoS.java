/*
 * Wraps down.db for the multi-thread downloader: download_info holds one row per thread of each
 * url, with its inclusive range and bytes done, and localdown_info holds one row per file. The
 * downloader saves the ranges once, updates one thread's count after every write, and reads them
 * back to resume; DownloadService drops them on delete. Every method is synchronized on this
 * object.
 */
package com.lorvilio.peter.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvilio.peter.download.model.DownloadInfo;
import com.lorvilio.peter.download.model.FileState;

import java.util.ArrayList;
import java.util.List;

/**
 * down.db 的读写：download_info 存每个线程的区间和进度，localdown_info 存每个文件的状态。
 */
public class DaoS {

	private DBHelper dbHelper;

	public DaoS(Context context) {
		dbHelper = new DBHelper(context);
	}

	/** 该地址尚未记录在 localdown_info 中时返回 true */
	public synchronized boolean isHasFile(String url) {
		return count("select count(*) from localdown_info where url=?", url) == 0;
	}

	public synchronized void insertFileState(FileState fileState, Context context) {
		ContentValues values = new ContentValues();
		values.put("imgurl", fileState.getIconUrl());
		values.put("title", fileState.getTitle());
		values.put("url", fileState.getUrl());
		values.put("completeSize", fileState.getCompleteSize());
		values.put("fileSize", fileState.getFileSize());
		values.put("state", fileState.getState());
		dbHelper.getWritableDatabase().insert("localdown_info", null, values);
	}

	/** 文件下载完整：已完成大小等于文件大小，状态为 0 */
	public synchronized void updateFileState(String url) {
		// completeSize is copied from the row's own fileSize inside SQL, so no size is passed in.
		dbHelper.getWritableDatabase().execSQL(
				"update localdown_info set completeSize=fileSize, state=0 where url=?", new Object[] { url });
	}

	public synchronized void deleteFileState(String url) {
		dbHelper.getWritableDatabase().delete("localdown_info", "url=?", new String[] { url });
	}

	/** 该地址在 download_info 中已有线程区间时返回 true */
	public synchronized boolean isHasInfors(String url) {
		return count("select count(*) from download_info where url=?", url) > 0;
	}

	public synchronized void saveInfos(List<DownloadInfo> infos, String imgUrl, String title) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (DownloadInfo info : infos) {
			// One insert per thread range; each row also carries the file's imgurl and title.
			db.execSQL("insert into download_info(thread_id,start_pos,end_pos,compelete_size,url,imgurl,title) values (?,?,?,?,?,?,?)",
					new Object[] { info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompeleteSize(),
							info.getUrl(), imgUrl, title });
		}
	}

	public synchronized List<DownloadInfo> getInfos(String url) {
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select thread_id,start_pos,end_pos,compelete_size,url from download_info where url=? order by thread_id",
				new String[] { url });
		while (cursor.moveToNext()) {
			infos.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getString(4)));
		}
		cursor.close();
		return infos;
	}

	public synchronized void updataInfos(int threadId, int compeleteSize, String url) {
		// Keyed by thread and url, so each thread rewrites only its own row after every buffer it
		// writes.
		dbHelper.getWritableDatabase().execSQL(
				"update download_info set compelete_size=? where thread_id=? and url=?",
				new Object[] { compeleteSize, threadId, url });
	}

	public synchronized void delete(String url) {
		// Clears only the thread ranges; the localdown_info row stays until deleteFileState.
		dbHelper.getWritableDatabase().delete("download_info", "url=?", new String[] { url });
	}

	private int count(String sql, String url) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] { url });
		// count(*) always yields one row, so moveToFirst succeeds and column 0 is the count, which
		// is 0 when nothing matches.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
}
