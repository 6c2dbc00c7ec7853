/*
 * Serializable bean that describes one app download. It holds the download URL, the backup,
 * install and track URL arrays, the target file and its name, and the package and app name. Each
 * getter returns the reference its setter stored, so arrays are shared with the caller, not
 * copied.
 */
package com.jalnotra.video.model;

import java.io.File;
import java.io.Serializable;

public final class AppDownloadInfo implements Serializable {
	private String fileName = null;
	/**
	 * The three URL arrays have no initializer, so each getter returns null until its setter runs.
	 */
	private String[] backupUrls;
	private String[] installUrls;
	private String[] trackUrls;
	private String packageName = null;
	/**
	 * Null until setDownUrl is called; callers reading it first must handle null.
	 */
	private String downUrl = null;
	private File file = null;
	private String appName = null;

	public final String getDownUrl() {
		return this.downUrl;
	}

	public final void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final File getFile() {
		return this.file;
	}

	public final void setCacheFile(File cacheFile) {
	}

	public final void setFile(File file) {
		this.file = file;
	}

	public final void setBackupUrls(String[] backupUrls) {
		this.backupUrls = backupUrls;
	}

	public final String[] getBackupUrls() {
		return this.backupUrls;
	}

	public final void setTrackUrls(String[] trackUrls) {
		this.trackUrls = trackUrls;
	}

	public final String[] getTrackUrls() {
		return this.trackUrls;
	}

	public final void setInstallUrls(String[] installUrls) {
		this.installUrls = installUrls;
	}

	public final String[] getInstallUrls() {
		return this.installUrls;
	}

	public final String getAppName() {
		return this.appName;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
