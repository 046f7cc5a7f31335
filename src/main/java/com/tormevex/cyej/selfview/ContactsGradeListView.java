/*
 * ListView that requests the next page of graded contacts when the user scrolls to the last data
 * row. setListData supplies the current rows and clears the loading flag. setHeadCount gives the
 * number of header rows to subtract, and setHandler names the handler that receives responses. The
 * request URL is CONTACTS_GRADE_URL filled with the id from CYEJUtils.getCurrentShangHuiId, the
 * last item's next value and its state, and it is sent with code 104. The adapter's load state
 * follows the scroll state.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.adapter.ContactsGradeListAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class ContactsGradeListView extends ListView {
	private CommonActivity context;
	private int lastItem;
	private boolean isLoading = false;
	private ArrayList<TransObject> mList;
	private Handler mHandler;
	private int mHeadCount;

	public ContactsGradeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public ContactsGradeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public ContactsGradeListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}

	public void initialListener() {
		this.setOnScrollListener(new OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Subtracting the headers counts data rows through the last visible one. With 2
				// headers, first 0 and 12 visible gives 10, which matches a 10-item list whose
				// last row is on screen.
				lastItem = firstVisibleItem + visibleItemCount - mHeadCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ListAdapter listAdapter = getAdapter();
				ContactsGradeListAdapter adapter = (ContactsGradeListAdapter) (listAdapter instanceof HeaderViewListAdapter
						? ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() : listAdapter);
				if (mList != null && mList.size() != 0) {
					// There is no idle check here, so any state change, touch and fling included,
					// triggers the request once the last data row is reached.
					if (lastItem == mList.size()) {
						TransObject to = mList.get(mList.size() - 1);
						String next = to.getNext();
						// An empty or "-1" next means there is no further page. isLoading then
						// stays true until setListData delivers the response data.
						if (!isLoading && !TextUtils.isEmpty(next) && !next.equals("-1")) {
							isLoading = true;
							Params httpParams = new Params();
							httpParams.setUrl(String.format(ConstantData.CONTACTS_GRADE_URL,
									CYEJUtils.getCurrentShangHuiId(context),
									next,
									to.getState()));
							httpParams.setRequestType("get");
							httpParams.setCommonActivity(context);
							httpParams.setCode(104);
							httpParams.setHandler(mHandler);
							httpParams.setShowBusy(true);
							httpParams.setShowExceptionTip(true);
							new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
						}
					}
				}
				// The adapter comes from getAdapter, unwrapped from any header wrapper, and must be a
				// ContactsGradeListAdapter. Idle
				// lets it load and redraws; touch scrolling stops loading.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					adapter.setLoadState(true);
					adapter.notifyDataSetChanged();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					adapter.setLoadState(false);
					break;
				case SCROLL_STATE_FLING:
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	public void setHeadCount(int count) {
		this.mHeadCount = count;
	}
	
	/**
	 * Call after each page arrives so the next scroll can load again.
	 */
	public void setListData(ArrayList<TransObject> list) {
		this.mList = list;
		isLoading = false;
	}
}
