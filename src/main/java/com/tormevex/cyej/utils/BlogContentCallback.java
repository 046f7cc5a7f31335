/*
 * Callback that asks for a blog entry's collapsible text to be refreshed.
 */
package com.tormevex.cyej.utils;

import android.widget.TextView;

import com.tormevex.cyej.selfview.CollapsibleTextView;

public interface BlogContentCallback {
	void refresh(int currentPosition,CollapsibleTextView textView,TextView more_tv,int state);
}
