/*
 * A list view with header rows that requests the next page over HTTP when scrolling stops with its
 * footer in view. The caller sets the header count and a response handler. After each page
 * arrives, the caller passes the full list and URL prefix to updateFootView. The last item's next
 * value is appended to that prefix to form the request, and isLoading blocks further requests
 * until updateFootView runs again.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.ScoreShopObject;

import java.util.ArrayList;

public class ScoreShopListView extends ListView {

	private ArrayList<ScoreShopObject> list;
	private int lastItem;
	private boolean isLoading = false;
	private CommonActivity context;
	private String urlHead = "";
	/**
	 * Nothing in this class changes it after initialization, so isHasFootView returns true.
	 */
	private boolean hasFootView = true;
	private View footView;
	/**
	 * Receives the HTTP result. It must be set through setHandler before scrolling can trigger a
	 * request.
	 */
	private Handler mHandler;
	private int mHeadCount; //头部行数，不能出错
	public ScoreShopListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}

	public ScoreShopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (CommonActivity)context;
		initialListener();
	}

	public ScoreShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (CommonActivity)context;
		initialListener();
	}

	public boolean isHasFootView() {
		return hasFootView;
	}

	public void initialListener() {
		this.setOnScrollListener(new OnScrollListener() {
			// lastItem becomes list.size() when the footer is the last visible row. For example,
			// with one header and 10 items the footer is row 11, and a last visible row of 11
			// gives 11 - 1 = 10.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 减去头部行数和一行
				lastItem = firstVisibleItem + visibleItemCount - (mHeadCount+1);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (list != null && list.size() != 0) {
					if (lastItem == list.size()) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							// The paging cursor is read from the last loaded item, so the list
							// must hold the most recent page at its end.
							String next = list.get(list.size()-1).getNext();
							if(!isLoading && !next.equals("-1")){ //不在加载中并且还有下条
								// Set before the request starts, so further idle stops at the end
								// send nothing until updateFootView clears it.
								isLoading = true;
								Params params = new Params();
								// A GET to the prefix with the cursor appended, with the busy and
								// exception-tip flags on.
								params.setUrl(urlHead + next);
								params.setRequestType("get");
								params.setCommonActivity(context);
								params.setHandler(mHandler);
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
	
	/**
	 * Called after each page loads. It stores the list and prefix for the next request and
	 * re-enables loading. The footer is made visible in every case except a last page with
	 * hasfootview false, which leaves its visibility as it was. The hasfootview argument is not
	 * stored.
	 */
	public void updateFootView(ArrayList<ScoreShopObject> alist, String url, boolean hasfootview){
		this.list = alist;
		this.urlHead = url;
		if(alist.size() != 0){
			if(alist.get(alist.size()-1).getNext().equals("-1")){  //"-1"表示没有下页了
				if(footView != null){
					if(hasfootview){
						footView.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(footView != null){
					footView.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(footView != null){
				footView.setVisibility(View.VISIBLE);
			}
		}
		isLoading = false;
	}

	/**
	 * Keeps only the URL prefix. Every branch shows the footer when it exists, and neither the
	 * list nor isLoading is touched.
	 */
	public void updateFootViewNews(ArrayList<AdvObject> alist, String url) {
		this.urlHead = url;
		if(alist.size() != 0){
			if(alist.get(alist.size()-1).getNext().equals("-1")){
				if(footView != null){
					footView.setVisibility(View.VISIBLE);
				}
			}else{
				if(footView != null){
					footView.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(footView != null){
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
		this.footView = v;
	}
	
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
	
	public void setHeadCount(int count){
		this.mHeadCount = count;
	}
}
