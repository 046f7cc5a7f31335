/*
 * Searches contacts by keyword and pages through the results. On start it fetches hot keywords and
 * shows each one as a tappable label. Tapping a label, or the search button, asks for page 1 of
 * that keyword. Every reply reaches mHandler as a Params object: 103 replaces mContactsList, 104
 * appends the next page, and any other code is taken as the hot-keyword list. Scrolling to the
 * last row requests the page named in that row's next value, while mIsLoading blocks repeat
 * requests.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.adapter.ContactsGradeListAdapter;
import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.selfview.PredicateLayout;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

public class ContactsSearchActivity extends CommonActivity implements
		View.OnClickListener, TextWatcher, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private Button mSearch;

	private Button mClear;

	private EditText mSearchKey;

	private TextView mEmptyResult;

	private TextView mResultCount;

	private PredicateLayout mHotKeyLlyt;

	private ArrayList<TransObject> mContactsList;

	private ArrayList<String> mHotKeyList;

	private ListView mContactsListView;

	private ContactsGradeListAdapter mAdapter;

	private CommonActivity mContext;

	/**
	 * Index of the last visible row, updated on every scroll callback.
	 */
	private int mLastItem;

	private boolean mIsLoading;

	/**
	 * Shared view id of every hot-keyword label; onClick tells them apart by the tag, which holds
	 * the keyword.
	 */
	private final int HOT_KEY_VIEW_ID = 101;

	@Override
	public void afterTextChanged(Editable s) {
		// getSearchKey trims, so text made only of spaces also hides the clear button and wipes
		// the results.
		if (TextUtils.isEmpty(getSearchKey())) {
			mClear.setVisibility(View.GONE);
			searchEmpty();
		} else {
			mClear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with rows 10 to 14 visible, firstVisibleItem is 10 and visibleItemCount is 5,
		// so mLastItem is 14.
		mLastItem = firstVisibleItem - 1 + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Idle turns the adapter's load state on and redraws the rows; a finger drag turns it
			// off, and a fling leaves it as it was.
			mAdapter.setLoadState(true);
			mAdapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mAdapter.setLoadState(false);
			break;
		}
		// At the last row, that row's next value names the following page; an empty value or -1
		// stops paging.
		if (!mIsLoading && mLastItem == mContactsList.size() - 1) {
			TransObject to = mContactsList.get(mContactsList.size() - 1);
			if (!TextUtils.isEmpty(to.getNext())
					&& !"-1".equals(to.getNext())) {
				// Set before the request so that later scroll events cannot send the same page
				// again while this one is in flight.
				mIsLoading = true;
				requestContactsData(to.getNext(), to.getKey());
			}
		}
	}

	@Override
	public void onClick(View v) {
		String key;
		switch (v.getId()) {
		case HOT_KEY_VIEW_ID:
			key = v.getTag().toString();
			if (!TextUtils.isEmpty(key)) {
				// Filling the box runs afterTextChanged, which shows the clear button, before the
				// search is sent.
				mSearchKey.setText(key);
				CYEJUtils.setEditTextCursorLocation(mSearchKey);
				requestContactsData("1", key);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.search:
			key = getSearchKey();
			if (!TextUtils.isEmpty(key)) {
				requestContactsData("1", key);
			}
			break;
		case R.id.clear:
			mSearchKey.setText("");
			searchEmpty();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mContactsList directly; rows whose fk equals the current user's id open
		// the editor card, and all others open the business card.
		TransObject transObject = mContactsList.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectvo", transObject);
		intent.putExtras(bundle);
		if (transObject.getFk().equals(CYEJUtils.userid)) {
			intent.setClass(this, EditorCardActivity.class);
		} else {
			intent.setClass(this, BusinessCardActivity.class);
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_search);
		initialize();
		initView();
		initListener();
		requestHotKeyData();
	}

	/**
	 * first is true for 103 replies. Page 1 clears the list before parsing, jumps to the top and
	 * rebuilds the result bar. Later pages only append, so the count shown for page 1 stays.
	 */
	protected void parseData(String ret, String key, boolean first) {
		if (first) {
			mContactsList.clear();
		}
		ParserXML.parseContactsSearchXML(ret, key, mContactsList);
		setContactsAdapter();
		if (first) {
			scrollTop();
			setResultBar();
		}
	}

	private void setResultBar() {
		if (mContactsList.size() == 0) {
			mResultCount.setVisibility(View.GONE);
			mEmptyResult.setVisibility(View.VISIBLE);
		} else {
			mEmptyResult.setVisibility(View.GONE);
			// The total comes from the first row's count field and fills the result_count format;
			// if that row has no count, the bar is hidden.
			String count = mContactsList.get(0).getCount();
			if (!TextUtils.isEmpty(count)) {
				mResultCount.setText(String.format(getResources().getString(R.string.result_count), count));
				mResultCount.setVisibility(View.VISIBLE);
			} else {
				mResultCount.setVisibility(View.GONE);
			}
		}
	}

	private void searchEmpty() {
		mEmptyResult.setVisibility(View.GONE);
		mResultCount.setVisibility(View.GONE);
		mResultCount.setText("");
		mContactsList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void parseHotKeyData(String result) {
		ParserXML.parseContactsHotSearchXML(result, mHotKeyList);
		// The hot-keyword area is made visible only when at least one keyword came back.
		if (mHotKeyList.size() > 0) {
			mHotKeyLlyt.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < mHotKeyList.size(); i++) {
			String key = mHotKeyList.get(i);
			TextView hotKey = new TextView(mContext);
			hotKey.setGravity(Gravity.CENTER);
			hotKey.setSingleLine(true);
			hotKey.setTextColor(Color.parseColor("#E78A39"));
			hotKey.setTextSize(18);
			hotKey.setId(HOT_KEY_VIEW_ID);
			hotKey.setTag(key);
			hotKey.setText(key);
			hotKey.setOnClickListener(this);
			mHotKeyLlyt.addView(hotKey);
		}
	}

	private void initialize() {
		mContext = this;
		mContactsList = new ArrayList<TransObject>();
		mHotKeyList = new ArrayList<String>();
	}

	private void initView() {
		mSearch = (Button) findViewById(R.id.search);
		mClear = (Button) findViewById(R.id.clear);
		mSearchKey = (EditText) findViewById(R.id.search_name);
		mEmptyResult = (TextView) findViewById(R.id.empty_result);
		mResultCount = (TextView) findViewById(R.id.result_count);
		mHotKeyLlyt = (PredicateLayout) findViewById(R.id.hot_key_llyt);
		mContactsListView = (ListView) findViewById(R.id.contacts_list);
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mSearchKey.addTextChangedListener(this);
		mContactsListView.setOnScrollListener(this);
		mContactsListView.setOnItemClickListener(this);
	}

	/**
	 * Sets no code; mHandler sends every code other than 103 and 104 to parseHotKeyData.
	 */
	private void requestHotKeyData() {
		Params httpParams = new Params();
		httpParams.setUrl(String.format(
				ConstantData.CONTACTS_HOT_SEARCH_URL,
				CYEJUtils.getCurrentShangHuiId(this)));
		httpParams.setHandler(mHandler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(mContext);
		httpParams.setShowBusy(false);
		new Thread(new BaseHTTPConnect(httpParams)).start();
	}

	private void requestContactsData(String page, String key) {
		Params httpParams = new Params();
		// The page number goes into the URL along with a URL-encoded order clause, while the
		// keyword travels as the single POST value.
		httpParams.setUrl(String.format(ConstantData.CONTACTS_SEARCH_URL,
				CYEJUtils.getCurrentShangHuiId(this), page, "order%20by%20u.temp1%20asc"));
		httpParams.setParamNames(ConstantData.SEARCH_POST_PARAMS);
		httpParams.setParamValues(new String[] { key });
		// The key rides back with the reply, so mHandler can parse rows under it and check that a
		// later page still belongs to the search on screen.
		httpParams.setKey(key);
		// Page "1" starts a new result list (103); any other page is appended (104).
		if ("1".equals(page)) {
			httpParams.setCode(103);
		} else {
			httpParams.setCode(104);
		}
		httpParams.setHandler(mHandler);
		httpParams.setRequestType("post");
		httpParams.setCommonActivity(mContext);
		httpParams.setShowBusy(true);
		// Runs on a new thread; the answer is handed back through mHandler.
		new Thread(new BaseHTTPConnect(httpParams)).start();
	}

	private void setContactsAdapter() {
		if (mAdapter == null) {
			mAdapter = new ContactsGradeListAdapter(this, mContactsListView,
					mContactsList);
			mContactsListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Reset here, after each parsed reply, so the next scroll to the end may load again.
		mIsLoading = false;
	}

	private String getSearchKey() {
		return mSearchKey.getText().toString().trim();
	}

	private void scrollTop() {
		// Posted rather than run at once, so the selection is applied on a later turn of the main
		// loop, after the adapter change.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mContactsListView.setSelection(0);
			}
		});
	}

	/**
	 * Created on the main thread along with the activity, so replies from the worker threads are
	 * handled there and may touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Params params = (Params) msg.obj;
			// An empty or missing result, whatever its code, counts as a network failure and frees
			// mIsLoading for another try.
			if (params != null && !TextUtils.isEmpty(params.getResult())) {
				switch (msg.what) {
				case 103:
					parseData(params.getResult(), params.getKey(), true);
					break;
				case 104:
					// Appended only while the shown rows still belong to the same keyword.
					if (!mContactsList.isEmpty() && TextUtils.equals(params.getKey(),
							mContactsList.get(mContactsList.size() - 1).getKey())) {
						parseData(params.getResult(), params.getKey(), false);
					}
					break;
				default:
					parseHotKeyData(params.getResult());
					break;
				}
			} else {
				ImeUtil.showToast(mContext, "网络连接超时", 2000);
				mIsLoading = false;
			}
			// The waiting dialog is closed after every reply, success or not.
			MyDialog.closeWaittingDialog();
			return false;
		}
	});
}
