/*
 * Result of the multi-thread downloader's getDownloaderInfors: fileSize 0 is what a failed first
 * request returns, and complete sums every thread's saved bytes.
 */
package com.lorvilio.peter.download.model;

/**
 * 一个下载任务的文件大小、已完成大小和地址。
 */
public class LoadInfo {

	private int fileSize;
	private int complete;
	private String url;

	public LoadInfo(int fileSize, int complete, String url) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.url = url;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}

	public String getUrl() {
		return url;
	}
}
