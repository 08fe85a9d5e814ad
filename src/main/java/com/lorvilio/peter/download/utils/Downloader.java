/*
 * getDownloaderInfors must run before download(). On first use it fetches the file size,
 * preallocates the file and saves the thread ranges; after that it reads ranges and progress back
 * from DaoS. download() then starts one thread per range. state and run are volatile and shared
 * with those threads, which check both after every read, so pause() or a newer run stops them at
 * their next buffer.
 */
package com.lorvilio.peter.download.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorvilio.peter.download.dao.DaoS;
import com.lorvilio.peter.download.model.DownloadInfo;
import com.lorvilio.peter.download.model.LoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程断点下载：文件按线程数分成若干区间，每个线程用 Range 请求下载自己的区间，
 * 进度存在 download_info 中。每写入一段，向 handler 发送 what 1，obj 为地址，arg1 为写入的字节数；
 * 出错时发送 what 2，data 中的 "error_info" 为错误信息。
 */
public class Downloader {

	private static final int INIT = 1;// 定义三种下载的状态：初始化状态，正在下载状态，暂停状态
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	private String downPath;// 下载路径
	private String savePath;// 保存路径
	private String imgUrl;
	private String title;
	private String fileSubUrl;// 文件名
	private int threadCount;// 线程数
	private Handler mHandler;
	private DaoS dao;
	private int fileSize;// 所要下载的文件的大小
	private List<DownloadInfo> infos;// 存放下载信息类的集合
	/**
	 * INIT after construction or reset(); only download() sets DOWNLOADING, and pause() or a
	 * failing thread sets PAUSE.
	 */
	private volatile int state = INIT;
	/**
	 * Example: pausing and continuing quickly goes PAUSE, INIT, DOWNLOADING before an old thread's
	 * next check; its run number still differs, so it exits instead of writing beside its
	 * replacement.
	 */
	private volatile int run;// 每次开始下载加一，旧的线程据此退出

	public Downloader(String downPath, String savePath, String imgUrl, String title, String fileSubUrl,
			int threadCount, Context context, Handler mHandler) {
		this.downPath = downPath;
		this.savePath = savePath;
		this.imgUrl = imgUrl;
		this.title = title;
		this.fileSubUrl = fileSubUrl;
		this.threadCount = threadCount;
		this.mHandler = mHandler;
		dao = new DaoS(context);
	}

	/**
	 * 第一次下载时取得文件大小、建好文件并把区间存入数据库；以后从数据库读回区间和进度。
	 */
	public LoadInfo getDownloaderInfors() {
		if (!dao.isHasInfors(downPath)) {
			try {
				init();
			} catch (IOException e) {
				sendError(e);
				infos = new ArrayList<DownloadInfo>();
				return new LoadInfo(0, 0, downPath);
			}
			infos = ranges(fileSize, threadCount, downPath);
			dao.saveInfos(infos, imgUrl, title);
			return new LoadInfo(fileSize, 0, downPath);
		}
		infos = dao.getInfos(downPath);
		int size = 0;
		int complete = 0;
		for (DownloadInfo info : infos) {
			complete += info.getCompeleteSize();
			size += info.getEndPos() - info.getStartPos() + 1;
		}
		// Summing the inclusive lengths recovers the size: 83333 + 83333 + 83334 = 250000.
		fileSize = size;
		return new LoadInfo(size, complete, downPath);
	}

	/** 把 [0, fileSize) 分成 threadCount 个相连的区间，最后一个区间含余下的字节 */
	static List<DownloadInfo> ranges(int fileSize, int threadCount, String url) {
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		// For 250000 bytes and 3 threads, range is 83333: [0, 83332], [83333, 166665] and [166666,
		// 249999], the last taking the one leftover byte. If fileSize is below threadCount, range
		// is 0 and the earlier parts come out empty (end below start), which transfer skips.
		int range = fileSize / threadCount;
		for (int i = 0; i < threadCount; i++) {
			int end = i == threadCount - 1 ? fileSize - 1 : (i + 1) * range - 1;
			infos.add(new DownloadInfo(i, i * range, end, 0, url));
		}
		return infos;
	}

	private void init() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(downPath).openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(downPath + ": " + connection.getResponseCode());
			}
			fileSize = connection.getContentLength();
		} finally {
			connection.disconnect();
		}
		File dir = new File(savePath);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + savePath);
		}
		RandomAccessFile accessFile = new RandomAccessFile(new File(dir, fileSubUrl), "rw");
		// Sizing the file up front lets each thread seek to its own offset and write
		// independently.
		accessFile.setLength(fileSize);
		accessFile.close();
	}

	/** 每个区间开一个线程下载 */
	public void download() {
		if (infos == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		final int current = ++run;
		for (final DownloadInfo info : infos) {
			new Thread() {
				@Override
				public void run() {
					transfer(info, current);
				}
			}.start();
		}
	}

	private void transfer(DownloadInfo info, int current) {
		int complete = info.getCompeleteSize();
		int start = info.getStartPos() + complete;
		if (start > info.getEndPos()) {
			return;
		}
		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		try {
			connection = (HttpURLConnection) new URL(downPath).openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// The Range end is inclusive, matching endPos, so the thread asks only for its own
			// remaining bytes.
			connection.setRequestProperty("Range", "bytes=" + start + "-" + info.getEndPos());
			randomAccessFile = new RandomAccessFile(new File(savePath, fileSubUrl), "rw");
			randomAccessFile.seek(start);
			is = connection.getInputStream();
			byte[] buffer = new byte[4096];
			int length;
			// The state check comes after the read, so a buffer read after a pause is dropped
			// unwritten and complete stays equal to the bytes on disk.
			while ((length = is.read(buffer)) != -1 && state == DOWNLOADING && run == current) {
				randomAccessFile.write(buffer, 0, length);
				complete += length;
				info.setCompeleteSize(complete);
				dao.updataInfos(info.getThreadId(), complete, downPath);
				mHandler.sendMessage(mHandler.obtainMessage(1, length, 0, downPath));
			}
		} catch (IOException e) {
			// Errors from a paused or replaced run are not reported; otherwise PAUSE stops the
			// run's other threads at their next buffer.
			if (state == DOWNLOADING && run == current) {
				state = PAUSE;
				sendError(e);
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void sendError(IOException e) {
		Message msg = mHandler.obtainMessage(2, downPath);
		msg.getData().putString("error_info", e.toString());
		mHandler.sendMessage(msg);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	public boolean isPause() {
		return state == PAUSE;
	}

	public void pause() {
		state = PAUSE;
	}

	public void reset() {
		// INIT clears a pause, so download() may start again and isPause() reads false.
		state = INIT;
	}

	/** 删除该地址的线程区间 */
	public void delete(String url) {
		dao.delete(url);
	}

	/** 删除该地址在 localdown_info 中的记录 */
	public void deleteFileState(String url) {
		dao.deleteFileState(url);
	}
}
