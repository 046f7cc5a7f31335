/*
 * A list of AdvObject items that requests the next page when a scroll state change finds the end
 * in view. updateFootView provides the items and the URL prefix. The request goes through
 * CommonHTTPCommunication to the activity's refreshHandler. isLoading stays set until
 * updateFootView runs again.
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

import java.util.ArrayList;

public class NewsListView extends ListView{
	private boolean isLoading = false;
	private ArrayList<AdvObject> list;
	private int lastItem;
	private View footView;
	private ArrayList<AdvObject> advlist;
	String urlHead = "";
	public boolean isHasFootView() {
		return hasFootView;
	}
	private boolean hasFootView = true;
	/**
	 * The context must be a CommonActivity, because it is cast here and its refreshHandler
	 * receives the page results.
	 */
	public NewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=(CommonActivity) context;
		initialListener();
	}
	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=(CommonActivity) context;
		initialListener();
	}
	public NewsListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}
	private CommonActivity context;
	/**
	 * The handler argument is not stored; requests always use the context's refreshHandler.
	 */
	public void setContext(CommonActivity context, Handler handler) {
		this.context = context;
	}

	public void initialListener(){
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(list == null || list.size() == 0)
					return;
				// No scroll state is checked, so any state change, including the start of a drag,
				// can trigger the request once lastItem matches.
				if(lastItem == list.size()){
					//手动滑到最后一个item了
					AdvObject f =  list.get(list.size()-1);
					String next = f.getNext();
					// Stops when a request is already running or when the last item's next is
					// "-1", the last-page mark.
					if(isLoading ||next.equals("-1"))
						   return;
						isLoading = true;
						Params p = new Params();
						p.setUrl(urlHead+next);
						p.setRequestType("get");
						p.setCommonActivity(context);
						p.setHandler(context.refreshHandler);
						p.setShowBusy(true);
						p.setShowExceptionTip(true);
						CommonHTTPCommunication c = new CommonHTTPCommunication(p);
						c.startCommonHttpConnect();
				}	
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Subtracting 2 makes lastItem equal list.size() when position list.size()+1 is
				// the last visible: with 10 items, first 3 and 9 visible gives 3+9-2 = 10.
				lastItem = firstVisibleItem + visibleItemCount - 2;
			}
		});
	}

	public void updateFootView(ArrayList<AdvObject> alist,String urlHead ,boolean hasfootview ){
			list = alist;
		this.urlHead = urlHead;
		// The footer is shown except when next is "-1" and hasfootview is false, where its
		// visibility is left as is.
		if(alist.size()==0){
			if(footView!=null){
				footView.setVisibility(View.VISIBLE);
			}
		}else{
			String next = alist.get(alist.size()-1).getNext();
			if(next.equals("-1")){
				if(footView!=null&&hasfootview){
					footView.setVisibility(View.VISIBLE);
				}
			}else{
				if(footView!=null){
					footView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		isLoading = false;
	}
	/**
	 * Every branch makes the footer visible; isLoading is not cleared here.
	 */
	public void updateFootViewNews(ArrayList<AdvObject> alist,String urlHead ){
			advlist = alist;
		this.urlHead = urlHead;
		if(alist.size()==0){
			if(footView!=null){
				footView.setVisibility(View.VISIBLE);
			}
		}else{
			String next = alist.get(alist.size()-1).getNext();
			if(next.equals("-1")){
				if(footView!=null){
					footView.setVisibility(View.VISIBLE);
				}
			}else{
				if(footView!=null){
					footView.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
	
		super.addFooterView(v, data, isSelectable);
	}

	/**
	 * Only this overload records the footer for later visibility changes.
	 */
	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		footView = v;
	}	
}
