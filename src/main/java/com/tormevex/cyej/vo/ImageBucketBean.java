package com.tormevex.cyej.vo;

import java.util.ArrayList;

/**
 * One album of the phone and its pictures.
 */
public class ImageBucketBean {

	private String name;
	private ArrayList<ImageItem> imageList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<ImageItem> imageList) {
		this.imageList = imageList;
	}
}
