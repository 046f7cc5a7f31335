/*
 * Row holder for a title row; it keeps only the title image view.
 */
package com.tormevex.cyej.adapter;

import android.widget.ImageView;

//这个类是用来存储listView中的每一个条目
class QuanziAdapterObject2 {
	public ImageView title;

	public ImageView getTitle() {
		return title;
	}

	public void setTitle(ImageView title) {
		this.title = title;
	}

}
