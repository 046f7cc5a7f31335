package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Comment list inside a blog row. It measures to the full height of its rows, so every comment
 * shows within the row without scrolling.
 */
public class BlogCommentListView extends ListView {

	public BlogCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
