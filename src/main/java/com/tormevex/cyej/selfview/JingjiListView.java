/*
 * A list that loads the next page of blog entries when the user stops scrolling at its footer.
 * updateFootView supplies the current items and the URL prefix. The last item's next value is
 * appended to that prefix and requested through CommonHTTPCommunication, using the handler from
 * setContext. isLoading blocks repeat requests until updateFootView is called again with the new
 * data.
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
import com.tormevex.cyej.vo.BlogVO;

import java.util.ArrayList;

public class JingjiListView extends ListView{
	private boolean isLoading = false;
	private Handler handler;
	private ArrayList<BlogVO> list;
	private int lastItem;
	private View footView;
	private ArrayList<AdvObject> advlist;
	String urlHead = "";
	public boolean isHasFootView() {
		return hasFootView;
	}
	private boolean hasFootView = true;
	/**
	 * Instances built from XML get no context or handler here, so setContext must be called before
	 * a page can be requested.
	 */
	public JingjiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialListener();
	}
	public JingjiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialListener();
	}
	public JingjiListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}
	private CommonActivity context;
	public void setContext(CommonActivity context, Handler handler) {
		this.context = context;
		this.handler=handler;
	}
	public void initialListener(){
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(list == null || list.size() == 0)
					return;
				// lastItem is the position of the last visible row, so it equals list.size() only
				// when the row after the data, such as the footer, is on screen: with 10 items it
				// becomes 10. A scrollState of 0 means scrolling has stopped.
				if(lastItem == list.size() && scrollState == 0){
					//手动滑到最后一个item了
					BlogVO f =  list.get(list.size()-1);
					String next = f.getNext();
					// A next value of "-1" marks the last page; next must not be null here.
					if(!isLoading&&!next.equals("-1")){
						isLoading = true;
						Params p = new Params();
						p.setUrl(urlHead+next);
						p.setRequestType("get");
						p.setCommonActivity(context);
						p.setHandler(handler);
						p.setShowBusy(true);
						p.setShowExceptionTip(true);
						CommonHTTPCommunication c = new CommonHTTPCommunication(p);
						c.startCommonHttpConnect();
					}
				}
				if(advlist!=null){
				int at = advlist.size();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	public void updateFootView(ArrayList<BlogVO> alist,String urlHead ,boolean hasfootview ){
			list = alist;
		this.urlHead = urlHead;
		// With no items the footer is shown. With items it is shown in every case except when the
		// last page is reached and hasfootview is false, where its visibility is left unchanged.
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
		
		// Clears the flag so the next stop at the end may request another page.
		isLoading = false;
	}
	/**
	 * Hides the footer when the list is empty or its last item's next is "-1", and shows it
	 * otherwise; unlike updateFootView it does not clear isLoading.
	 */
	public void updateFootViewNews(ArrayList<AdvObject> alist,String urlHead ){
			advlist = alist;
		this.urlHead = urlHead;
		if(alist.size()==0){
			if(footView!=null){
				footView.setVisibility(View.GONE);
			}
		}else{
			String next = alist.get(alist.size()-1).getNext();
			if(next.equals("-1")){
				if(footView!=null){
					footView.setVisibility(View.GONE);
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
	 * Only this overload records the footer for updateFootView; a footer added with the
	 * three-argument form is not tracked.
	 */
	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		footView = v;
	}	
}
