package com.tormevex.cyej.vo;

/**
 * One saved web page of the favourites list.
 */
public class myfavourite_vo {

	private String id;
	private String usreid;
	private String title;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUsreid(String usreid) {
		this.usreid = usreid;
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
}
