package com.tormevex.cyej.vo;

import android.os.Handler;

import java.io.Serializable;

/**
 * The apk that DownloadApkService downloads. The handler that gets the progress is
 * transient.
 */
public class ApkObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;
	private String filePath;
	private transient Handler handler;

	public ApkObject(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
