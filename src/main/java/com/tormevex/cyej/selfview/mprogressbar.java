/*
 * A custom view that paints a percentage progress bar, with a marker bitmap and a percent label on
 * top and a gray track, an orange fill and a red inner segment below. setProgressCurrent sets the
 * progress and requests a redraw. onDraw computes everything from the current and maximum values.
 */
package com.tormevex.cyej.selfview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tormevex.cyej.R;

public class mprogressbar extends View {
	private int ScreenWidth;
	private Paint paint;
	private int progressCurrent;
	private int progressMAX;
	private float secondwidth;

	public synchronized int getProgressCurrent() {
		return progressCurrent;
	}

	/**
	 * Synchronized and using postInvalidate, so progress can be updated from a worker thread; the
	 * new value appears on the next frame.
	 */
	public synchronized void setProgressCurrent(int progressCurrent) {
		this.progressCurrent = progressCurrent;
		postInvalidate();
	}

	public int getProgressMAX() {
		return progressMAX;
	}

	/**
	 * Stores the maximum without redrawing. It must be nonzero before the first draw.
	 */
	public void setProgressMAX(int progressMAX) {
		this.progressMAX = progressMAX;
	}

	public mprogressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public mprogressbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();
	}

	public mprogressbar(Context context) {
		super(context);
		paint = new Paint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One pixel short of the measured width; used as the right edge of every bar.
		ScreenWidth = this.getMeasuredWidth() - 1;
		// The division is done on integers before the float conversion, so the fill width is whole
		// pixels. With ScreenWidth 500 and 40 of 100, it is 200.
		secondwidth = ScreenWidth * progressCurrent / progressMAX;

		double percent1 = (double) progressCurrent / (double) progressMAX;

		paint.setColor(Color.BLACK);
		paint.setTextSize(18);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		int i = (int) paint.measureText((int) (percent1 * 100) + "%");
		// The marker bitmap is decoded from resources on every draw.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.jindutiao);

		// Below 3% the marker stays at the left edge. Below 100% it sits 10 pixels left of the
		// fill end, for example 190 for a fill of 200. At 100% or more it is 15 pixels from the
		// right edge.
		int bitmapX;
		if (percent1 < 0.03f) {
			bitmapX = 0;
		} else if (percent1 >= 0.03f && percent1 < 1) {
			bitmapX = (int) (secondwidth - 10);
		} else {
			bitmapX = ScreenWidth - 15;
		}

		canvas.drawBitmap(bitmap, bitmapX, 0, paint);
		// The label follows the fill. It is fixed at x 14 for zero, 5 pixels past the fill end
		// below 80%, pulled left inside the fill above 80%, and near the right edge at 100% or
		// more. All positions use baseline y 18.
		if(percent1 <= 0.0){
			canvas.drawText((int) (percent1 * 100) + "%", 14, 18, paint);
		}else if(percent1 > 0.0 && percent1 < 0.8f){
			canvas.drawText((int) (percent1 * 100) + "%", secondwidth + 5, 18, paint);
		}else if(percent1 > 0.8f && percent1 < 1.0){
			canvas.drawText((int) (percent1 * 100) + "%", secondwidth - 10 - 35, 18,
					paint);
		}else if(percent1 >= 1.0){
			canvas.drawText((int) (percent1 * 100) + "%", ScreenWidth - 10 - 48, 18,
					paint);
		}else{
			canvas.drawText((int) ((float)percent1 * 100) + "%", secondwidth, 18, paint);
		}

		// Track, fill and highlight share the band from y 25 to 45, and each is drawn over the
		// previous one.
		RectF rectBase = new RectF(0, 25, ScreenWidth, 45);
		int color0 = Color.argb(200, 202, 255, 149);
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectBase, 10, 15, paint);

		// The fill is clamped to the track, so progress above the maximum does not run past it.
		RectF rectProgress = new RectF(0, 25,
				secondwidth > ScreenWidth ? ScreenWidth : secondwidth, 45);
		int color = Color.argb(250, 255, 132, 0);

		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectProgress, 8, 8, paint);

		// The red segment covers the first third of the fill.
		RectF rectHighlight = new RectF(0, 25,
				(secondwidth / 3) > ScreenWidth ? ScreenWidth
						: (secondwidth / 3), 45);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectHighlight, 8, 8, paint);

	}

	/**
	 * Returns the widest measured string rounded to the nearest pixel, but never less than
	 * maxwidth.
	 */
	private int computeMaxStringWidth(int maxwidth, String[] str, Paint p) {
		float maxWidthF = 0.0f;
		int len = str.length;
		for (int i = 0; i < len; i++) {
			float width = p.measureText(str[i]);
			maxWidthF = Math.max(width, maxWidthF);
		}
		int maxWidth = (int) (maxWidthF + 0.5);
		if (maxWidth < maxwidth) {
			maxWidth = maxwidth;
		}
		return maxWidth;
	}

}
