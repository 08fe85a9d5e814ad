/*
 * addTask starts a background thread that checks the file and free space, then starts a
 * multi-thread Downloader, which sends progress and errors to handler. handler sums bytes per url,
 * writes status and sizes through DownloadDao and broadcasts them. tasks keeps one Task per url
 * from its first start until it completes or is deleted; pauseTask and the start step lock the
 * same Task.
 */
package com.ldw.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.com.elsalor.error.DownloadException;
import cn.com.elsalor.error.FileAlreadyExistException;
import cn.com.elsalor.error.NoMemoryException;
import cn.com.elsalor.util.StorageUtils;

import com.ldw.downloader.db.DownloadDao;
import com.ldw.downloader.model.Downloader;
import com.lorvilio.peter.download.dao.DaoS;
import com.lorvilio.peter.download.model.LoadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载列表的下载服务：文件保存在 StorageUtils.FILE_ROOT 下，用 com.lorvilio.peter.download.utils.Downloader
 * 多线程下载，并以广播 "com.ldw.downloader.receiver" 通知界面：type 5 排队，0 进度，1 完成，6 错误。
 */
public class DownloadService extends Service {

	public static final String ACTION = "com.ldw.downloader.receiver";
	private static final int THREAD_COUNT = 3;

	private final Map<String, Task> tasks = new HashMap<String, Task>();
	private DownloadDao dao;

	/** 一个下载任务：下载器及其进度 */
	private class Task {
		com.lorvilio.peter.download.utils.Downloader downloader;
		int completeSize;
		int fileSize;
		/**
		 * The last whole percent broadcast; -1 means none yet, so the first progress message
		 * always broadcasts, even at 0.
		 */
		int progress = -1;
	}

	public class LocalBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = (String) msg.obj;
			Task task = tasks.get(url);
			// A null Task means the url completed or was deleted, so late messages from its
			// threads are dropped.
			if (task == null) {
				return;
			}
			if (msg.what == 1) {
				task.completeSize += msg.arg1;
				// Completion is judged by the summed count, so no percent broadcast ever says 100:
				// with 119000 of 120000 bytes it sends 99, and the next message finishes the task.
				if (task.completeSize >= task.fileSize) {
					dao.update(url, 2, task.fileSize, task.fileSize);
					tasks.remove(url);
					sendBroadcast(newIntent(1, url));
				} else if (task.downloader.isdownloading()// 暂停后迟到的进度不再把状态改回 1
						&& task.completeSize * 100L / task.fileSize != task.progress) {
					// Only a new whole percent is stored and broadcast; for example, 4096 of
					// 120000 bytes gives 409600 / 120000 = 3, and the long math avoids int
					// overflow.
					task.progress = (int) (task.completeSize * 100L / task.fileSize);
					dao.update(url, 1, task.completeSize, task.fileSize);
					sendBroadcast(newIntent(0, url).putExtra("process_progress", String.valueOf(task.progress)));
				}
			} else if (msg.what == 2) {
				error(url, msg.getData().getString("error_info"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		dao = new DownloadDao(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private Intent newIntent(int type, String url) {
		return new Intent(ACTION).putExtra("type", type).putExtra("url", url);
	}

	private void error(String url, String info) {
		Task task = tasks.get(url);
		if (task != null) {
			task.downloader.pause();
			dao.update(url, 3, task.completeSize, task.fileSize);
		}
		sendBroadcast(newIntent(6, url).putExtra("error_info", info));
	}

	private static String fileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/** 开始（或从上次停止处继续）下载 url */
	public void addTask(final String url) {
		Task existing = tasks.get(url);
		if (existing != null && existing.downloader.isdownloading()) {
			return;
		}
		// A paused or failed Task is reused, keeping its completeSize so late progress messages
		// still add to the right total.
		final Task task = existing != null ? existing : new Task();
		if (existing == null) {
			task.downloader = new com.lorvilio.peter.download.utils.Downloader(url, StorageUtils.FILE_ROOT, null,
					fileName(url), fileName(url), THREAD_COUNT, this, handler);
			tasks.put(url, task);
		}
		task.downloader.reset();// 清除上次的暂停，startTask 据此判断准备期间是否又被暂停
		// isNew is read from the list table: status 0 means never started, which makes startTask
		// refuse a file that already exists.
		final boolean isNew = getStatus(url) == 0;
		sendBroadcast(newIntent(5, url));
		new Thread() {
			@Override
			public void run() {
				try {
					startTask(url, task, isNew);
				} catch (final DownloadException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							error(url, e.toString());
						}
					});
				}
			}
		}.start();
	}

	private void startTask(String url, Task task, boolean isNew) throws DownloadException {
		File file = new File(StorageUtils.FILE_ROOT, fileName(url));
		if (isNew && file.exists()) {
			throw new FileAlreadyExistException(file.getPath());
		}
		LoadInfo info = task.downloader.getDownloaderInfors();
		if (info.getFileSize() <= 0) {
			return;// 错误已由下载器发给 handler
		}
		if (StorageUtils.getAvailableStorage() < info.getFileSize() - info.getComplete()) {
			throw new NoMemoryException(file.getPath());
		}
		if (task.fileSize == 0) {// 新任务从库中读回进度；继续的任务沿用自己的计数，迟到的进度消息仍加在其上
			task.completeSize = info.getComplete();
		}
		task.fileSize = info.getFileSize();
		// pauseTask locks the same Task, so a pause either lands before this check and stops the
		// start, or after download() and stops the threads; status 1 cannot overwrite a pause's 3.
		synchronized (task) {
			if (task.downloader.isPause()) {
				return;// 准备期间已被暂停
			}
			dao.update(url, 1, task.completeSize, task.fileSize);
			task.downloader.download();
		}
	}

	private int getStatus(String url) {
		for (Downloader downloader : dao.getDownloaders()) {
			if (downloader.getUrl().equals(url)) {
				return downloader.getStatus();
			}
		}
		return 0;
	}

	public void pauseTask(String url) {
		Task task = tasks.get(url);
		if (task != null) {
			synchronized (task) {
				task.downloader.pause();
				dao.update(url, 3, task.completeSize, task.fileSize);
			}
		}
	}

	public void continueTask(String url) {
		addTask(url);
	}

	/** 删除任务、其列表项、线程区间及未下载完的文件 */
	public void deleteTask(String url) {
		// Removed first so messages still arriving from its threads find no Task and are ignored.
		Task task = tasks.remove(url);
		if (task != null) {
			task.downloader.pause();
		}
		// Read before dao.delete below, after which every url would read as 0; a finished file
		// (status 2) is kept.
		if (getStatus(url) != 2) {
			new File(StorageUtils.FILE_ROOT, fileName(url)).delete();
		}
		new DaoS(this).delete(url);
		dao.delete(url);
	}
}
