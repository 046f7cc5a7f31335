package com.tormevex.cyej.vo;

import java.io.Serializable;

/**
 * One place of the location search.
 */
public class LocationVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String lat;
	private String lng;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
