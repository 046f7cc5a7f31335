/*
 * A relative layout that places a marker image and a text label above a progress bar, so the
 * marker tracks progress across the width. The owner sets progress, Max and optionally a marker
 * resource. These values are read only during layout, so changes take effect on the next layout
 * pass. The layout also resizes its own height to fit the marker or label row plus the bar.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class mProgressLayout extends RelativeLayout {
	/**
	 * Drawable applied as the marker's background when nonzero.
	 */
	private int resID;
	
	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMax() {
		return Max;
	}

	public void setMax(int max) {
		Max = max;
	}

	private int progress;
	private int Max;
	public mProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public mProgressLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public mProgressLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 为了获取到正确的宽和高，需要先执行这一句代码
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//第一个添加的是文本,第二个是小图片,第三个是progressbar
		TextView tv = (TextView) getChildAt(0);
		ImageView iv = (ImageView) getChildAt(1);
		if(resID != 0){
		iv.setBackgroundResource(resID);
		}
		int verticalGap = iv.getPaddingTop();
		// Marker x position in whole pixels, so Max must be nonzero or this divides by zero. For
		// example, width 400 with progress 30 of 100 gives 120.
		int currentInScreen = progress * this.getWidth() / Max;
		//progressbar的起始位置
		ProgressBar bar = (ProgressBar) getChildAt(2);
		int barWidth = bar.getMeasuredWidth();
		int barHeight = bar.getMeasuredHeight();
		int markerHeight = iv.getMeasuredHeight();
		// The bar sits below the marker, offset by the marker's top padding.
		bar.layout(0, markerHeight + verticalGap, barWidth, barHeight + markerHeight + verticalGap);
		// Left half: the marker sits at the progress x with the label to its right. Width 400 with
		// x 120 lands here, since 120 ≤ 200.
		if (currentInScreen <= this.getWidth() / 2) {
			iv.layout(currentInScreen, 0, currentInScreen
					+ iv.getMeasuredWidth(), iv.getMeasuredHeight());
			tv.layout(currentInScreen + iv.getMeasuredWidth(), 0, currentInScreen
					+ iv.getMeasuredWidth() + tv.getMeasuredWidth(),
					tv.getMeasuredHeight());
		} else if (currentInScreen >= 0.95 * this.getWidth()) {
			// At 95% of the width or more, for example 388 of 400, the marker is pinned to the
			// right edge and the label is placed just left of it.
			iv.layout(this.getWidth() - iv.getMeasuredWidth(), 0, this.getWidth(),
					iv.getMeasuredHeight());
			tv.layout(this.getWidth() - iv.getMeasuredWidth() - tv.getMeasuredWidth(), 0, this
					.getWidth()
					- iv.getMeasuredWidth(), tv.getMeasuredHeight());
		} else {
			// Between the halfway point and 95%, for example 280 of 400, the label ends where the
			// marker starts.
			tv.layout(currentInScreen - tv.getMeasuredWidth(), 0, currentInScreen, tv
					.getMeasuredHeight());
			iv.layout(currentInScreen, 0, currentInScreen
					+ iv.getMeasuredWidth(), iv.getMeasuredHeight());
		}
		
		// 设置当前的layout的高度
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		// The height is the gap plus the bar height plus the taller of the marker and the label.
		layoutParams.height = (verticalGap + markerHeight + bar.getMeasuredHeight()) > (tv.getMeasuredHeight() + verticalGap + bar.getMeasuredHeight()) ? (verticalGap + markerHeight + bar.getMeasuredHeight())
				: tv.getMeasuredHeight() + verticalGap + bar.getMeasuredHeight();
		this.setLayoutParams(layoutParams);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	private Animation setANi(int x,int y){
		TranslateAnimation animation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,x,
				1f, Animation.RELATIVE_TO_SELF, 0f,y,
				1f);
		 animation.setFillAfter(true);
		 animation.setDuration(3000);
		 return animation;
	}
}
