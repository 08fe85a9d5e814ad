/*
 * Record of one file's download state with no setters, written to localdown_info by
 * DaoS.insertFileState and passable between components as a Parcelable.
 */
package com.lorvilio.peter.download.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个下载文件的状态：state 1 下载中，0 已完成。
 */
public class FileState implements Parcelable {

	private String iconUrl;
	private String title;
	private String url;
	private int completeSize;
	private int fileSize;
	private int state;

	public FileState(String iconUrl, String title, String url, int completeSize, int fileSize, int state) {
		this.iconUrl = iconUrl;
		this.title = title;
		this.url = url;
		this.completeSize = completeSize;
		this.fileSize = fileSize;
		this.state = state;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getState() {
		return state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes three strings then three ints in constructor order; createFromParcel reads in
		// exactly this order, so adding a field means changing both in step.
		dest.writeString(iconUrl);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeInt(completeSize);
		dest.writeInt(fileSize);
		dest.writeInt(state);
	}

	public static final Parcelable.Creator<FileState> CREATOR = new Parcelable.Creator<FileState>() {
		@Override
		public FileState createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so each read lines up with the constructor
			// parameter in the same place.
			return new FileState(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(),
					in.readInt());
		}

		@Override
		public FileState[] newArray(int size) {
			return new FileState[size];
		}
	};
}
