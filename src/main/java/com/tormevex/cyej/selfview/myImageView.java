/*
 * An image view that draws its image clipped to a rounded rectangle covering the whole view, with
 * a 10-pixel corner radius.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class myImageView extends ImageView {

	public myImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public myImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public myImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按圆角矩形裁剪后再绘制
		Path clippath = new Path();
		int w = this.getWidth();
		int h = this.getHeight();
		// The clip is rebuilt from the current size on each draw, so it follows resizes.
		clippath.addRoundRect(new RectF(0, 0, w, h), 10, 10, Path.Direction.CW);
		canvas.clipPath(clippath);
		super.onDraw(canvas);
	}

	private void initView() {

	}
}
