/*
 * ListView that loads the next page of contacts when the user scrolls to the last data row, with
 * header rows subtracted from the visible position. The URL is CONTACTS_BY_GRADE_URL formatted
 * with the current id, followed by a mainPage parameter holding the last item's next value. It is
 * sent with code 104 to the handler from setHandler. setListData resets the loading flag after
 * each page. setListAdpter must supply the adapter before the first scroll-state change, since its
 * load state is toggled on every change.
 */
package com.tormevex.cyej.selfview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.adapter.ContactsAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class ContactsListView extends ListView {
	private CommonActivity context;
	private int lastItem;
	private boolean isLoading = false;
	private ArrayList<TransObject> mList;
	private ContactsAdapter mAdapter;
	private Handler mHandler;
	private int mHeadCount;

	public ContactsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public ContactsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (CommonActivity) context;
		initialListener();
	}

	public ContactsListView(CommonActivity context) {
		super(context);
		this.context = context;
		initialListener();
	}

	public void initialListener() {
		this.setOnScrollListener(new OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 1 header, first 5 and 6 visible gives 10, the count of data rows through
				// the last visible one.
				lastItem = firstVisibleItem + visibleItemCount - mHeadCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mList != null && mList.size() != 0) {
					// Any scroll state triggers this check, not only idle.
					if (lastItem == mList.size()) {
						TransObject to = mList.get(mList.size() - 1);
						String next = to.getNext();
						// Nothing is requested while a page is in flight, or when next is empty or
						// "-1".
						if (!isLoading && !TextUtils.isEmpty(next) && !next.equals("-1")) {
							isLoading = true;
							Params httpParams = new Params();
							httpParams.setUrl(String.format(ConstantData.CONTACTS_BY_GRADE_URL,
									CYEJUtils.getCurrentShangHuiId(context)) + "&mainPage=" + next);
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
				// Idle lets the adapter load and redraws; touch scrolling pauses loading; fling
				// leaves it as it was.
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

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setHeadCount(int count) {
		this.mHeadCount = count;
	}

	/**
	 * Clearing isLoading re-enables paging, so call this once each page's data arrives.
	 */
	public void setListData(ArrayList<TransObject> list) {
		this.mList = list;
		isLoading = false;
	}

	public void setListAdpter(ContactsAdapter adapter) {
		this.  mAdapter = adapter;
	}
	
}
