/*
 * TextView that decides after layout whether its text needs folding and reports the result to a
 * callback. The position, companion text view, adapter and callback are read from view tags set by
 * the adapter. The adapter's fold array keeps one BlogFoldStateVO per position. onLayout runs the
 * check once per setFoldState call. When the stored content is missing or differs from the shown
 * text, it posts a runnable, and that runnable reports NONE for up to five lines and FOLD beyond
 * that.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.adapter.BlogBaseAdapter;
import com.tormevex.cyej.utils.BlogContentCallback;
import com.tormevex.cyej.vo.BlogFoldStateVO;

public class CollapsibleTextView extends TextView {

    // The default collapsible text line
    public static final int DEFAULT_MAX_LINE_COUNT = 5;

    // No collapsed state
    public static final int COLLAPSIBLE_STATE_NONE = 0;
    // Collapsed state
    public static final int COLLAPSIBLE_STATE_FOLD = 1;
    // Expanded state
    public static final int COLLAPSIBLE_STATE_UNFOLD = 2;

    private boolean flag;

    private InnerRunnable mInnerRunnable = new InnerRunnable();
    
    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Forces the fold state to be checked again on the next layout
    public void setFoldState() {
        flag = false;
        requestLayout();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!flag) {  // check the fold state only once until setFoldState is called
            flag = true;
            
            Integer index = (Integer) getTag(R.id.tag_first);
            BlogBaseAdapter adapter = (BlogBaseAdapter) getTag(R.id.tag_third);
           
            if (isMatchText(adapter, index)) {
                // Posting defers reading the line count until layout has completed. The runnable
                // re-reads the tags and repeats the match check when it runs.
                post(mInnerRunnable);
            }
        }
    }
    
    /**
     * Returns true when this position has no stored content or the stored content differs from the
     * current text, and false when there is no adapter tag. As a side effect it creates an empty
     * state for positions not seen before. The equals test against getText() only matches when the
     * text is a String with the same characters.
     */
    private boolean isMatchText(BlogBaseAdapter adapter, Integer index) {
        if (adapter != null) {
        	
        	BlogFoldStateVO blogFoldStateVO;
            if (adapter.getFoldArray().indexOfKey(index) < 0) {  // no stored state for this position yet, create one
            	blogFoldStateVO = new BlogFoldStateVO();
            	adapter.getFoldArray().put(index, blogFoldStateVO);
            } else {  // reuse the stored state for this position
            	blogFoldStateVO = adapter.getFoldArray().get(index);
            }
            
            String keyContent = blogFoldStateVO.getContent();
            
            if ((index != null && TextUtils.isEmpty(keyContent)) || !keyContent.equals(getText())) {  // no stored content, or it differs from the current text
                return true;
            }
        }

        return false;
    }

    private class InnerRunnable implements Runnable {

        @Override
        public void run() {
            Integer index = (Integer) getTag(R.id.tag_first);
            BlogBaseAdapter adapter = (BlogBaseAdapter) getTag(R.id.tag_third);

            if (isMatchText(adapter, index)) {
                TextView gestureTextView = (TextView) getTag(R.id.tag_second);
                BlogContentCallback  callback = (BlogContentCallback) getTag(R.id.tag_fouth);

                // Example: seven lines exceeds the limit of 5 and reports FOLD, while five lines
                // reports NONE. Each report passes the position, this view and the companion view.
                if (getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
                    callback.refresh(index, CollapsibleTextView.this, gestureTextView, COLLAPSIBLE_STATE_NONE);
                } else {
                    callback.refresh(index, CollapsibleTextView.this, gestureTextView, COLLAPSIBLE_STATE_FOLD);
                }
            }
        }

    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }

        super.setPressed(pressed);
    }

}
