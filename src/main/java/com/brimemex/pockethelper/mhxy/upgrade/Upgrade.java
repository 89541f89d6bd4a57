/*
 * Carries the server's upgrade fields, parsed from JSON by the SerializedName keys and passed
 * between components as a Parcelable; the no-argument constructor serves the parser and the Parcel
 * constructor serves CREATOR.
 */
package com.brimemex.pockethelper.mhxy.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's upgrade information (Downloader.checkSoftUpdate), kept by UpgradeUtil and handed
 * from UpgradeService to the screen in a Bundle.
 */
public class Upgrade implements Parcelable {

	/**
	 * Every field carries Expose, so a Gson instance built to skip unexposed fields still reads
	 * and writes all of them.
	 */
	@SerializedName("minVersionCode")
	@Expose
	private int minVersionCode;

	@SerializedName("newVersionCode")
	@Expose
	private int newVersionCode;

	@SerializedName("newVersionName")
	@Expose
	private String newVersionName;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("badVersion")
	@Expose
	private String badVersion;

	@SerializedName("time")
	@Expose
	private long releaseTime;

	@SerializedName("apkUrl")
	@Expose
	private String apkUrl;

	public Upgrade() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a new field must go at the same place in
	 * both, or every later value lands in the wrong field.
	 */
	private Upgrade(Parcel in) {
		minVersionCode = in.readInt();
		newVersionCode = in.readInt();
		newVersionName = in.readString();
		description = in.readString();
		badVersion = in.readString();
		releaseTime = in.readLong();
		apkUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(minVersionCode);
		dest.writeInt(newVersionCode);
		dest.writeString(newVersionName);
		dest.writeString(description);
		dest.writeString(badVersion);
		dest.writeLong(releaseTime);
		dest.writeString(apkUrl);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Android needs this public static CREATOR to rebuild an Upgrade from a Parcel, e.g. one taken
	 * out of a Bundle.
	 */
	public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {
		@Override
		public Upgrade createFromParcel(Parcel in) {
			return new Upgrade(in);
		}

		@Override
		public Upgrade[] newArray(int size) {
			return new Upgrade[size];
		}
	};

	public int getMinVersionCode() {
		return minVersionCode;
	}

	public void setMinVersionCode(int minVersionCode) {
		this.minVersionCode = minVersionCode;
	}

	public int getNewVersionCode() {
		return newVersionCode;
	}

	public void setNewVersionCode(int newVersionCode) {
		this.newVersionCode = newVersionCode;
	}

	public String getNewVersionName() {
		return newVersionName;
	}

	public void setNewVersionName(String newVersionName) {
		this.newVersionName = newVersionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBadVersion() {
		return badVersion;
	}

	public void setBadVersion(String badVersion) {
		this.badVersion = badVersion;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
