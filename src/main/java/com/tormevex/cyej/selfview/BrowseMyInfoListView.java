/*
 * ListView that fetches further pages of TransObject items when the user stops scrolling at the
 * end of the list. updateFootView supplies the current list and a URL prefix. The next value of
 * the last item is appended to that prefix to request the following page, and "-1" marks the last
 * page. The isLoading flag blocks repeated requests until updateFootView is called again with the
 * new data. The adapter's load state follows the scroll state, and the footer captured by the
 * one-argument addFooterView is shown or hidden as pages run out.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.adapter.BrowseMyInfoAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class BrowseMyInfoListView extends ListView {
	private CommonActivity context;
	private int lastItem;
	private boolean isLoading = false;
	private ArrayList<TransObject> list;
	private BrowseMyInfoAdapter mAdapter;
	private String urlHead = "";
	private boolean hasFootView = true;
	private Handler mHandler;
	private View footView;

	public BrowseMyInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public BrowseMyInfoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public BrowseMyInfoListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}

	public boolean isHasFootView() {
		return hasFootView;
	}

	public void initialListener() {
		this.setOnScrollListener(new OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Last visible position, header rows included.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (list != null && list.size() != 0) {
					// Fires only when idle (0) with the position just after the last data row
					// visible, e.g. 20 items with no headers and lastItem 20 means the footer row
					// is on screen.
					if (lastItem == list.size() && scrollState == 0) {
						String next = list.get(list.size() - 1).getNext();
						if (!isLoading && !next.equals("-1")) {
							isLoading = true;
							Params httpParams = new Params();
							// The URL is the prefix stored by updateFootView plus the next value,
							// and the response goes to the handler from setHandler.
							httpParams.setUrl(urlHead + next);
							httpParams.setRequestType("get");
							httpParams.setCommonActivity(context);
							httpParams.setHandler(mHandler);
							httpParams.setShowBusy(true);
							httpParams.setShowExceptionTip(true);
							new CommonHTTPCommunication(httpParams)
									.startCommonHttpConnect();
						}
					}
				}
				// This switch runs on every state change, so setListAdpter must have been called
				// before the user scrolls. Idle re-enables adapter loading and redraws; touch
				// scrolling pauses it.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					mAdapter.setLoadState(true);
					mAdapter.notifyDataSetChanged();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					mAdapter.setLoadState(false);
					break;
				case SCROLL_STATE_FLING:
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Call with each new page: it stores the list and prefix and clears isLoading so the next
	 * scroll can request again. On the last page the footer follows hasfootview; otherwise, or for
	 * an empty list, it stays visible.
	 */
	public void updateFootView(ArrayList<TransObject> alist, String urlHead, boolean hasfootview) {
		list = alist;
		this.urlHead = urlHead;
		if (alist.size() != 0) {
			String next = alist.get(alist.size() - 1).getNext();
			if (next.equals("-1")) {
				if (footView != null) {
					footView.setVisibility(hasfootview ? View.VISIBLE : View.GONE);
				}
			} else {
				if (footView != null) {
					footView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (footView != null) {
				footView.setVisibility(View.VISIBLE);
			}
		}
		isLoading = false;
	}

	/**
	 * Only the prefix is stored, and every branch makes the footer visible, so the list and
	 * isLoading are left unchanged.
	 */
	public void updateFootViewNews(ArrayList<AdvObject> alist, String urlHead) {
		this.urlHead = urlHead;
		if (alist.size() != 0) {
			String next = alist.get(alist.size() - 1).getNext();
			if (next.equals("-1")) {
				if (footView != null) {
					footView.setVisibility(View.VISIBLE);
				}
			} else {
				if (footView != null) {
					footView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (footView != null) {
				footView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.addFooterView(v, data, isSelectable);
	}

	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		footView = v;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setListAdpter(BrowseMyInfoAdapter adapter) {
		mAdapter = adapter;
	}
}
