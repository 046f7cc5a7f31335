package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;

import com.tormevex.cyej.vo.ProjectVo;

import java.util.ArrayList;

/**
 * Pull-to-refresh list of crowdfunding projects (ProjectVo) that pages through the activity's refreshHandler.
 */
public class FundListView extends MyListView {

	public FundListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this after each page arrives: the last item's next is appended to urlHead for the
	 * following page.
	 */
	public void updateFootView(ArrayList<ProjectVo> alist, String urlHead, boolean hasfootview) {
		setNextPage(alist.size(), alist.size() == 0 ? null : alist.get(alist.size() - 1).getNext(),
				urlHead, hasfootview);
	}
}
