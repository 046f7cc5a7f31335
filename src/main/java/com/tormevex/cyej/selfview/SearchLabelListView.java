/*
 * A list view for search results that posts the search key to fetch the next page once scrolling
 * stops with the last item in view. After each page, updateFootView supplies the key, list and URL
 * prefix, shows or hides the footer, and clears the loading flag that is set when a request
 * starts. Responses go to the hosting activity's refreshHandler, so the context must be a
 * CommonActivity.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.vo.QuanziVO;

import java.util.ArrayList;

public class SearchLabelListView extends ListView {

	private ArrayList<QuanziVO> list;
	private int lastItem;
	private boolean isLoading = false;
	private CommonActivity context;
	String urlHead = "";
	String key = "";
	private boolean hasFootView = true;
	private View footView;
	public SearchLabelListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}

	public SearchLabelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast throws ClassCastException if the view is inflated in a context that is not a
		// CommonActivity.
		this.context = (CommonActivity)context;
		initialListener();
	}

	public SearchLabelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (CommonActivity)context;
		initialListener();
	}

	public boolean isHasFootView() {
		return hasFootView;
	}

	/**
	 * Requires a footer added through addFooterView(View); otherwise footView is null.
	 */
	public void setHasFootView(boolean hasFootView) {
		this.hasFootView = hasFootView;
		if(hasFootView){
			footView.setVisibility(View.VISIBLE);
		}else{
			footView.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the activity whose refreshHandler receives later page results.
	 */
	public void setContext(CommonActivity context){
		this.context = context;
	}
	
	public void initialListener() {
		this.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (list != null && list.size() != 0) {
					// There is no header offset, so this fires when the last data item is itself
					// the last visible row: for example, 15 items shown down to index 14.
					if (lastItem == list.size()-1) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							String next = list.get(list.size()-1).getNext();
							// isLoading stays true until updateFootView runs, so repeated idle
							// stops send only one request.
							if(!isLoading && !next.equals("-1")){
								isLoading = true;
								Params params = new Params();
								params.setUrl(urlHead + next);
								// The key goes in the POST body, while the cursor goes on the URL.
								params.setRequestType("post");
								params.setParams(key);
								params.setCommonActivity(context);
								params.setHandler(context.refreshHandler);
								params.setShowBusy(true);
								params.setShowExceptionTip(true);
								CommonHTTPCommunication http = new CommonHTTPCommunication(params);
								http.startCommonHttpConnect();
							}

						}
					}
				}
			}
		});
	}
	
	public void updateFootView(String key, ArrayList<QuanziVO> alist, String url){
		this.key = key;
		this.list = alist;
		this.urlHead = url;
		// The footer is hidden and hasFootView cleared when the list is empty or its last item has
		// no next page. hasFootView only changes when a footer exists.
		if(alist.size() != 0){
			if(alist.get(alist.size()-1).getNext().equals("-1")){
				if(footView != null){
					footView.setVisibility(View.GONE);
					hasFootView = false;
				}
			}else{
				if(footView != null){
					footView.setVisibility(View.VISIBLE);
					hasFootView = true;
				}
			}
		}else{
			if(footView != null){
				footView.setVisibility(View.GONE);
				hasFootView = false;
			}
		}
		isLoading = false;
	}

	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.addFooterView(v, data, isSelectable);
	}
	
	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		this.footView = v;
	}
}
