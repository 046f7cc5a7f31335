/*
 * A BitmapDrawable that also declares Serializable, built from a file stream or from an existing
 * bitmap.
 */
package com.tormevex.cyej.selfview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.Serializable;

public class MyBitmapDrawable extends BitmapDrawable implements Serializable{
	private static final long serialVersionUID = -6017745097184186358L;

	public MyBitmapDrawable(FileInputStream fis) {
		super(fis);
	}
	public MyBitmapDrawable(Bitmap b) {
		super(b);
	}

}
