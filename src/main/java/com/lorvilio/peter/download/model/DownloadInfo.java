/*
 * Carries one thread's part of a file between DaoS and the downloader; the part is endPos -
 * startPos + 1 bytes, and the thread resumes at startPos + compeleteSize.
 */
package com.lorvilio.peter.download.model;

/**
 * download_info 的一行：一个线程负责的区间 [startPos, endPos] 及其已完成的字节数。
 */
public class DownloadInfo {

	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;

	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	/**
	 * The only setter: the download thread raises it after each buffer it writes.
	 */
	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getUrl() {
		return url;
	}
}
