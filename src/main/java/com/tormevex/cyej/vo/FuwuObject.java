/*
 * Pairs an Android View with a String-to-String map, both null until set. Holding the View keeps
 * it, and its Context, reachable for as long as this object is referenced.
 */
package com.tormevex.cyej.vo;

import android.view.View;

import java.util.HashMap;

public class FuwuObject {

	private View serviceItemView;

	public View getServiceItemView() {
		return serviceItemView;
	}

	public void setServiceItemView(View serviceItemView) {
		this.serviceItemView = serviceItemView;
	}

	private HashMap<String, String> aidsMap;

	public HashMap<String, String> getAidsMap() {
		return aidsMap;
	}

	public void setAidsMap(HashMap<String, String> aidsMap) {
		this.aidsMap = aidsMap;
	}

}
