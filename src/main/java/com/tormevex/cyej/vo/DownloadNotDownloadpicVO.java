package com.tormevex.cyej.vo;

/**
 * One picture that is recorded for download.
 */
public class DownloadNotDownloadpicVO {

	private String picid;
	private String name;
	private String url;
	private String imagepath;

	public void setPicid(String picid) {
		this.picid = picid;
	}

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

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}
