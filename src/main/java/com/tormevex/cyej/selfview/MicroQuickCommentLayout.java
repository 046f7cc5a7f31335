/*
 * A RelativeLayout that stays unpressed while its parent view is pressed, so a press on the parent
 * row does not also highlight this layout.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MicroQuickCommentLayout extends RelativeLayout {

	public MicroQuickCommentLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MicroQuickCommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicroQuickCommentLayout(Context context) {
		super(context);
	}
	
	@Override
	public void setPressed(boolean pressed) {

		// Releasing the press always goes through; only a press is dropped.
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}

}
