/*
 * Shows a contact list fetched from a server, with a search box that swaps in search results and
 * loads further pages as the list is scrolled to its end. Each request runs on a background thread
 * through BaseHTTPConnect and comes back through mHandler. Its message code, 103 for page one and
 * 104 for later pages, makes parseData either replace or append to mContactsList, which the
 * adapter displays. Clearing the search key restores a saved default list without a new request.
 * mIsLoading stops a second paging request from starting while one is still pending.
 */
package com.tormevex.cyej;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.adapter.SearchAllUsersAdapter;
import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

public class MentionActivity extends CommonActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, TextWatcher {
	private Button mSearch, mClear;
	private EditText mSearchKey;

	private ListView mContactsListView;
	private SearchAllUsersAdapter mAdapter;
	/**
	 * mContactsList is changed in place because the adapter was built on this same list object.
	 * mDefultList keeps the first non-empty first-page result and is copied back when the search
	 * key is cleared.
	 */
	private ArrayList<TransObject> mContactsList, mDefultList;
	private Handler mHandler;
	private boolean mIsLoading;
	/**
	 * Count of rows up to the last visible one. For example, firstVisibleItem 10 plus 8 visible
	 * rows gives 18. It equals the list size once the final row is on screen.
	 */
	private int mLastItem;
	private TextView mEmptyResult, mResultCount;
	private DBLogic mDBLogic;
	private CommonActivity mContext;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.search:
			String key = getSearchKey();
			// getSearchKey trims the text, so a key of only spaces sends no request.
			if (!TextUtils.isEmpty(key)) {
				requestContactsData("1", key);
			}
			break;

		case R.id.clear:
			mSearchKey.setText("");
			// Setting empty text also fires afterTextChanged, which calls searchEmpty as well, so
			// the default list is restored twice.
			searchEmpty();
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable service) {
		// An emptied key hides the clear button and shows the saved default list without going to
		// the network.
		if (TextUtils.isEmpty(getSearchKey())) {
			mClear.setVisibility(View.GONE);
			searchEmpty();
		} else
			mClear.setVisibility(View.VISIBLE);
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
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The adapter's load state is set to true when scrolling stops and to false during a
			// touch drag. The refresh here redraws the rows with the new state.
			mAdapter.setLoadState(true);
			mAdapter.notifyDataSetChanged();
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mAdapter.setLoadState(false);
			break;

		default:
			break;
		}

		// Runs on every scroll state change. The next-page token and the key come from the last
		// item, so later pages continue the same search. An empty token or "-1" means no page
		// follows. Example: 20 rows with the last one visible gives mLastItem 20, which equals the
		// size, so to.getNext() is requested.
		if (!mIsLoading && mContactsList.size() > 0 && mLastItem == mContactsList.size()) {
			TransObject to = mContactsList.get(mContactsList.size() - 1);
			if (!TextUtils.isEmpty(to.getNext())
					&& !"-1".equals(to.getNext())) {
				mIsLoading = true;
				requestContactsData(to.getNext(), to.getKey());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mention);

		initialize();
		initView();
		initListener();
		// Page "1" with no key loads the unfiltered list by GET under code 103.
		requestContactsData("1", "");
	}

	/**
	 * Replaces the list for a first page and appends otherwise. mDefultList is filled only while
	 * it is still empty. The result bar is shown only for keyed searches.
	 */
	protected void parseData(String xml, String key, boolean first) {
		if (first) {
			mContactsList.clear();
		}
		ParserXML.parseContactsSearchXML(xml, key, mContactsList);
		setContactsAdapter();

		if (first) {
			if (mDefultList.size() == 0) {
				mDefultList.addAll(mContactsList);
			}
			scrollTop();
			if (!TextUtils.isEmpty(key)) {
				setResultBar();
			}
		}
	}

	private void initialize() {
		mContext = this;
		mDBLogic = new DBLogic(this);
		mContactsList = new ArrayList<TransObject>();
		mDefultList = new ArrayList<TransObject>();
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Params p = (Params) msg.obj;
				// A null Params or an empty result counts as a failure. The list is cleared, the
				// paging guard is released, the empty-result bar is shown and a timeout toast
				// appears. The wait dialog is closed on both paths.
				if (null != p && !TextUtils.isEmpty(p.getResult())) {
					switch (msg.what) {

					// first page
					case 103:
						parseData(p.getResult(), p.getKey(), true);
						break;

					// following pages
					case 104:
						parseData(p.getResult(), p.getKey(), false);
						break;

					default:
						break;
					}
				} else {
					mContactsList.clear();
					mIsLoading = false;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					setResultBar();
					ImeUtil.showToast(mContext, "网络连接超时", 2000);
				}
				MyDialog.closeWaittingDialog();
				return false;
			}
		});
	}

	private void initView() {
		mSearch = (Button) findViewById(R.id.search);
		mClear = (Button) findViewById(R.id.clear);
		mSearchKey = (EditText) findViewById(R.id.search_name);
		mContactsListView = (ListView) findViewById(R.id.listview);
		mEmptyResult = (TextView) findViewById(R.id.empty_result);
		mResultCount = (TextView) findViewById(R.id.result_count);
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mSearchKey.addTextChangedListener(this);
		mContactsListView.setOnScrollListener(this);
	}

	private void requestContactsData(String pagenes, String key) {
		Params params = new Params();
		// With no key, a GET URL is built from the current shop id, the page and a sort clause.
		// With a key, the request is a POST that sends the key as its one parameter, and the key
		// is stored on Params so it returns with the response. The code chosen below matches the
		// handler's cases.
		if (TextUtils.isEmpty(key)) {
			params.setUrl(String.format(ConstantData.CONTACTS_BY_PARAMS_URL,
					CYEJUtils.getCurrentShangHuiId(this), pagenes,
					"order%20by%20u.temp1%20asc"));
			params.setRequestType("get");
		} else {
			params.setUrl(String.format(ConstantData.CONTACTS_SEARCH_URL,
					CYEJUtils.getCurrentShangHuiId(this), pagenes,
					"order%20by%20u.temp1%20asc"));
			params.setParamNames(ConstantData.SEARCH_POST_PARAMS);
			params.setParamValues(new String[] { key });
			params.setKey(key);
			params.setRequestType("post");
		}
		if ("1".equals(pagenes)) {
			params.setCode(103);
		} else {
			params.setCode(104);
		}
		params.setHandler(mHandler);
		params.setCommonActivity(this);
		params.setShowBusy(true);
		params.setShowExceptionTip(true);
		new Thread(new BaseHTTPConnect(params)).start();
	}

	private void setContactsAdapter() {
		if (mAdapter == null) {
			mAdapter = new SearchAllUsersAdapter(this, mContactsListView,
					mContactsList);
			mContactsListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// The paging guard is released here after a page has been parsed.
		mIsLoading = false;
	}

	private String getSearchKey() {
		return mSearchKey.getText().toString().trim();
	}

	private void scrollTop() {
		// Posting puts the jump to the top behind the message currently being handled.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mContactsListView.setSelection(0);
			}
		});
	}

	private void setResultBar() {
		if (mContactsList.size() == 0) {
			mResultCount.setVisibility(View.GONE);
			mEmptyResult.setVisibility(View.VISIBLE);
		} else {
			mEmptyResult.setVisibility(View.GONE);

			// The total count is read from the first parsed item. If it is empty, no count is
			// shown.
			String count = mContactsList.get(0).getCount();
			if (!TextUtils.isEmpty(count)) {
				mResultCount.setText(String.format(getResources().getString(
						R.string.result_count), count));
				mResultCount.setVisibility(View.VISIBLE);
			} else {
				mResultCount.setVisibility(View.GONE);
			}

		}
	}

	private void searchEmpty() {
		mContactsList.clear();
		mContactsList.addAll(mDefultList);
		mResultCount.setVisibility(View.GONE);
		if (mContactsList.size() == 0) {
			mEmptyResult.setVisibility(View.VISIBLE);
		} else {
			mEmptyResult.setVisibility(View.GONE);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
