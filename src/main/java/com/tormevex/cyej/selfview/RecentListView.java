/*
 * A list view that loads more rows when scrolling stops with its footer in view. The caller passes
 * a tag, the shared data list, an image cache and a call state to initialListData before setting
 * the adapter. With tag "1" it loads the next database page into that list and hides the footer
 * once a load adds nothing; with tag "2" it only refreshes its adapter.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.adapter.CalllogInfoAdapter;
import com.tormevex.cyej.adapter.MessagelogAdapter;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class RecentListView extends ListView {
	private int position;
	private ArrayList<TransObject> list;
	private String tag;
	/**
	 * Static, so every instance notifies the adapter from whichever instance with that tag most
	 * recently set one.
	 */
	public static CalllogInfoAdapter layoutadapter = null;
	public static MessagelogAdapter messageadapter = null;
	private ImageGetterCache imageGetter;
	private int lastItem;
	private boolean hasFootView = true;
	private View footView;
	private String callstate;
	private Context context;
	
	public void initialListData(String tag, ArrayList<TransObject> list, ImageGetterCache imageGetter, String callstate){
		this.imageGetter = imageGetter;
		this.tag = tag;
		this.list = list;
		this.callstate = callstate;
		// Paging restarts from offset zero whenever new data is given.
		this.position = 0;
	}

	public boolean isHasFootView() {
		return hasFootView;
	}

	public void setHasFootView(boolean hasFootView) {
		this.hasFootView = hasFootView;
		if(hasFootView){
			footView.setVisibility(View.VISIBLE);
		}else{
			footView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the other constructors, this one leaves context null and attaches no scroll listener.
	 */
	public RecentListView(CommonActivity context) {
		super(context);
	}

	public RecentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialListener();
	}

	public RecentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialListener();
	}

	public void initialListener() {
		this.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row. With no headers it equals list.size() when the
				// footer after the last item is showing: for example, 20 items with first visible
				// 12 and 9 visible give 20.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (list != null && list.size() != 0) {
					if (lastItem == list.size()) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							// Advances the offset by one page. The query receives it as a string
							// and appends to list in place.
							position += CYEJUtils.userCount;
							DBLogic dblogic = new DBLogic(context);
							// The size before loading lets a load that added no rows hide the
							// footer.
							int oldSize = list.size();
							if(tag.equals("1")){
								dblogic.queryUserBycallState(imageGetter, list, position + "", callstate);
								layoutadapter.notifyDataSetChanged();
							}else if(tag.equals("2")){
								messageadapter.notifyDataSetChanged();
							}
							if(!tag.equals("1") || list.size() > oldSize){
								setHasFootView(true);
							}else{
								setHasFootView(false);
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// tag is read here, so initialListData must run before the adapter is set.
		if(tag.equals("1")){
			layoutadapter = (CalllogInfoAdapter)adapter;
		}else if(tag.equals("2")){
			messageadapter = (MessagelogAdapter)adapter;
		}
	}
	
	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.addFooterView(v, data, isSelectable);
	}
	
	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		// Only this overload records the footer, and setHasFootView needs it to be non-null.
		this.footView = v;
	}
	
}
