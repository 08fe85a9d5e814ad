/*
 * Plain record of one download-list row, filled from downloader_info by DownloadDao;
 * DownloadService sets status 1 while bytes arrive, 3 on pause or error, and 2 once the file is
 * whole.
 */
package com.ldw.downloader.model;

/**
 * 下载列表中的一项。status：0 未开始，1 下载中，3 暂停，2 已完成。
 */
public class Downloader {

	private String name;
	private String url;
	private String savedPath;
	private int status;
	/**
	 * Both sizes are byte counts held as int, matching the getInt reads in DownloadDao.
	 */
	private int currentSize;
	private int totalSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public void setSavedPath(String savedPath) {
		this.savedPath = savedPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
