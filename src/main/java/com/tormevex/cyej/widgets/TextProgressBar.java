package com.tormevex.cyej.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of a project row; the row's own text view shows the percentage above
 * it.
 */
public class TextProgressBar extends ProgressBar {

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
