/*
 * Reads external storage state and manages FILE_ROOT, the folder DownloadService saves downloads
 * into.
 */
package cn.com.elsalor.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 存储卡工具：下载目录 FILE_ROOT 及其检查。
 */
public class StorageUtils {

	/** 下载文件保存的目录 */
	public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/elsalor/download/";

	/** 可用空间低于此值时视为存储卡不可用 */
	private static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 10;

	public static boolean isSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardWrittenable() {
		return Environment.getExternalStorageDirectory().canWrite();
	}

	/** 存储卡上可用的字节数 */
	public static long getAvailableStorage() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static boolean checkAvailableStorage() {
		// The floor is 1024 * 1024 * 10 = 10485760 bytes, so a mounted card with 9 MB free still
		// returns false.
		return isSDCardPresent() && getAvailableStorage() >= LOW_STORAGE_THRESHOLD;
	}

	public static void mkdir() throws IOException {
		File file = new File(FILE_ROOT);
		if (!file.exists() && !file.mkdirs()) {
			throw new IOException("无法创建目录 " + FILE_ROOT);
		}
	}

	/** 删除文件或目录（连同其中的所有文件） */
	public static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, so recursion stops there;
		// children go first so the folder is empty when it is deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}
}
