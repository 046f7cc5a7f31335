package com.tormevex.cyej.vo;

/**
 * One entry of the "mine" page list.
 */
public class minevo {

	private String aid;
	private String name;
	private String tel;
	private String icon;
	private String typevalue;
	private String url;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTypevalue(String typevalue) {
		this.typevalue = typevalue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
