/*
 * A LayerDrawable that also declares Serializable, built from an array of layers drawn in array
 * order.
 */
package com.tormevex.cyej.selfview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.io.Serializable;

public class MyLayerDrawable extends LayerDrawable implements Serializable{
	private static final long serialVersionUID = -6017745097184186358L;

	public MyLayerDrawable(Drawable[] layers) {
		super(layers);
	}
}
