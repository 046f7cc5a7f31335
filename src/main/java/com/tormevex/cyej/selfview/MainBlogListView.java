package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;

import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.vo.BlogVO;

import java.util.ArrayList;

/**
 * Pull-to-refresh list of the blog hall (BlogVO) that pages through the activity's refreshHandler.
 */
public class MainBlogListView extends MyListView {

	public MainBlogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this after each page arrives: the last post's next is appended to urlHead for the
	 * following page. The image cache is the caller's and is not needed for paging.
	 */
	public void updateFootView(ArrayList<BlogVO> alist, String urlHead, boolean hasfootview,
			ImageGetterCache imageGetter) {
		setNextPage(alist.size(), alist.size() == 0 ? null : alist.get(alist.size() - 1).getNext(),
				urlHead, hasfootview);
	}
}
