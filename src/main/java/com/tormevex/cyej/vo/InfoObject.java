package com.tormevex.cyej.vo;

/**
 * One news page with the links to the pages before and after it.
 */
public class InfoObject {

	private String title;
	private String url;
	private String prevurl;
	private String nexturl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPrevurl(String prevurl) {
		this.prevurl = prevurl;
	}

	public void setNexturl(String nexturl) {
		this.nexturl = nexturl;
	}
}
