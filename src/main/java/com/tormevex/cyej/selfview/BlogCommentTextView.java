package com.tormevex.cyej.selfview;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Comment text whose name links are tappable. A touch that starts outside a link is left to the
 * row, so tapping the rest of the comment still reaches the row's click and long-click listeners.
 */
public class BlogCommentTextView extends TextView {

	public BlogCommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			CharSequence text = getText();
			Layout layout = getLayout();
			if (!(text instanceof Spanned) || layout == null) {
				return false;
			}
			int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
			int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			if (((Spanned) text).getSpans(offset, offset, ClickableSpan.class).length == 0) {
				return false;
			}
		}
		return super.onTouchEvent(event);
	}
}
