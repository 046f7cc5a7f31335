/*
 * ListView that shows or hides its footer depending on whether scrolling has stopped at the end of
 * a list supplied from outside. The scroll listener records the position of the last visible row.
 * When the scroll state changes, it compares that position with the list size to toggle the
 * footer. The footer is the view captured by the three-argument addFooterView, and it must be
 * added before any scroll-state change with a non-empty list, since setHasFootView uses it
 * directly.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.utils.Recommend_ArrayList;

public class AdvListView extends ListView {
	private CommonActivity context;
	private int lastItem;
	String urlHead = "";
	private boolean hasFootView = true;
	private View footView;
	private Recommend_ArrayList list;

	public AdvListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public AdvListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public AdvListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}

	/**
	 * Toggles visibility of the footer stored by addFooterView; footView stays null until one has
	 * been added.
	 */
	public void setHasFootView(boolean hasFootView) {
		if (hasFootView) {
			footView.setVisibility(View.VISIBLE);
		} else {
			footView.setVisibility(View.GONE);
		}
	}

	public void setListViewDataSource(Recommend_ArrayList list) {
		this.list = list;
	}

	public void initialListener() {
		this.setOnScrollListener(new OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Last visible adapter position, headers included; for example, first 3 with 5
				// visible gives 7.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (list == null) {
					return;
				}
				if (list.size() == 0) {
					return;
				}
				// State 0 is idle, and lastItem equal to the size means the position just past the
				// data is on screen, e.g. 10 items with no headers and lastItem 10 is the footer
				// row.
				if (lastItem == list.size() && scrollState == 0) {
					setHasFootView(true);
				} else {
					setHasFootView(false);
				}
			}
		});
	}

	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.addFooterView(v, data, isSelectable);
		footView = v;
	}
}
