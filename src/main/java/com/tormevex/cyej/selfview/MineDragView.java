/*
 * Draws a filled, slightly see-through orange block as wide as the screen. setmViewHeigth changes
 * its height and posts a redraw, so it can be called from any thread.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class MineDragView extends View {

	private int mViewBlackground;
	private Drawable mViewDrawable;
	private String mViewTitle;
	private int mViewWidth;
	private int mViewHeigth;

public int getmViewHeigth() {
		return mViewHeigth;
	}

	public void setmViewHeigth(int mViewHeigth) {
		this.mViewHeigth = mViewHeigth;
		postInvalidate();
	}

	private Paint mpaint;
	private Context context;
	public MineDragView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context= context;
		mpaint=new Paint();
		getScreenWidth(context);
	}

	public MineDragView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MineDragView(Context context){
		this(context, null);
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rect is 100 px taller than the set height: a height of 50 fills rows 0 to 150. An
		// alpha of 225 out of 255 leaves the block slightly transparent.
		Rect rect=new Rect(0, 0, mViewWidth, mViewHeigth+100);
		mpaint.setColor(Color.argb(225, 246,124, 15));
		mpaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, mpaint);
	}
	
	

	/**
	 * Reads the display width once, from the constructor, so a later rotation does not change
	 * mViewWidth.
	 */
	private void getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		mViewWidth=metric.widthPixels;
	}

	
}
