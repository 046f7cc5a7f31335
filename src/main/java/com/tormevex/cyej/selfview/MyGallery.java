package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner gallery: a fling moves one image, and the banner moves on by itself every few seconds
 * until destroy() is called. A touch restarts the wait.
 */
public class MyGallery extends Gallery {
	private static final int INTERVAL = 4000;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			postDelayed(this, INTERVAL);
		}
	};

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		postDelayed(mNext, INTERVAL);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		removeCallbacks(mNext);
		postDelayed(mNext, INTERVAL);
		return super.onTouchEvent(event);
	}

	/**
	 * Stops the automatic moving.
	 */
	public void destroy() {
		removeCallbacks(mNext);
	}
}
