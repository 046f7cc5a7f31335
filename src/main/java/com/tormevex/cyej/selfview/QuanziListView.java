/*
 * A list of QuanziVO items that loads the next page when scrolling reaches its end, and hides its
 * footer once there are no more pages. updateFootView sets the items and the URL prefix, shows or
 * hides the footer, tracks that in hasFootView, and clears isLoading. A later scroll state change
 * with the end in view requests the last item's next page through the activity's refreshHandler.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.vo.QuanziVO;

import java.util.ArrayList;

public class QuanziListView extends ListView{
	private boolean isLoading = false;
	private ArrayList<QuanziVO> list;
	private int lastItem;
	private View footView;
	String urlHead = "";
	public boolean isHasFootView() {
		return hasFootView;
	}
	private boolean hasFootView = true;
	public QuanziListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be a CommonActivity, because it is cast here and its refreshHandler
		// receives the page results.
		this.context=(CommonActivity) context;
		initialListener();
	}
	public QuanziListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=(CommonActivity) context;
		initialListener();
	}
	public QuanziListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}
	private CommonActivity context;
	
	/**
	 * Requires addFooterView to have been called first, since footView is used without a null
	 * check.
	 */
	public void setHasFootView(boolean hasFootView) {
		this.hasFootView = hasFootView;
		if(hasFootView){
			footView.setVisibility(View.VISIBLE);
		}else{
			footView.setVisibility(View.GONE);
		}
		
	}
	public void setContext(CommonActivity context) {
		this.context = context;
	}

	public void initialListener(){
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(list == null || list.size() == 0)
					return;
				if(!isLoading){
					// lastItem equals list.size() when the row just after the data, such as the
					// footer, is the last visible: with 8 items, first 2 and 7 visible gives 2+7-1
					// = 8.
					if(lastItem == list.size()){
						//手动滑到最后一个item了
						QuanziVO qvo =  list.get(list.size()-1);
						// An empty or "-1" next means there is no further page, so nothing is
						// requested.
						if(TextUtils.isEmpty(qvo.getNext())|| "-1".equals(qvo.getNext())){
							return;
						}
						
							isLoading = true;
							Params param = new Params();
							param.setUrl(urlHead+qvo.getNext());
							param.setRequestType("get");
							param.setCommonActivity(context);
							param.setHandler(context.refreshHandler);
							param.setShowBusy(true);
							param.setShowExceptionTip(true);
							CommonHTTPCommunication c = new CommonHTTPCommunication(param);
							c.startCommonHttpConnect();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	public void updateFootView(ArrayList<QuanziVO> alist,String urlHead ){
			list = alist;
		this.urlHead = urlHead;
		// An empty list or no next page hides the footer; hasFootView changes only when a footer
		// has been added.
		if(alist.size()==0){
			if(footView!=null){
				footView.setVisibility(View.GONE);
				hasFootView = false;
			}
		}else{
			String next = alist.get(alist.size()-1).getNext();
			if(TextUtils.isEmpty(next) || "-1".equals(next)){
				if(footView!=null){
					footView.setVisibility(View.GONE);
					hasFootView = false;
				}
			}else{
				if(footView!=null){
					footView.setVisibility(View.VISIBLE);
					hasFootView = true;
				}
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
		footView = v;
	}	
}
