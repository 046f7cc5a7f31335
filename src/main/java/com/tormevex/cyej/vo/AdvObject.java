package com.tormevex.cyej.vo;

import java.io.Serializable;

/**
 * One advertisement or list row from init.do and the news lists: picture, link, title and the
 * token of the next page.
 */
public class AdvObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String advid;
	private String title;
	private String url;
	private String imagepath;
	private String time;
	private String next;

	public void setId(int id) {
		this.id = id;
	}

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setTime(String time) {
		this.time = time;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
