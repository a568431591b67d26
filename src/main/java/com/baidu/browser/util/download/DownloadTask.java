/*
 * Holds a download's id, URL and target path. Equality compares ids only, which lets the manager
 * find a queued or running task with a probe that carries just the id.
 */
package com.baidu.browser.util.download;

import android.content.ContentValues;

import java.io.Serializable;

public final class DownloadTask implements Serializable {
	
	private int id;
	
	private String url;
	
	private String path;
	
	private ContentValues extFieldCv;
	
	public DownloadTask() {
		this.extFieldCv = new ContentValues();
	}

	public final int getId() {
		return this.id;
	}
	
	/**
	 * Package-private, so only code in this package assigns the id.
	 */
	final void setId(int id) {
		this.id = id;
	}

	public final String getUrl() {
		return this.url;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getPath() {
		return this.path;
	}
	
	public final void setPath(String path) {
		this.path = path;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof DownloadTask) {
			DownloadTask task = (DownloadTask)obj;
			if (task != null && task.id == this.id) {
				return true;
			}
		}
		return false;
	}
	
}
