/*
 * Lists contacts of one of three types, picked from a drop-down menu under the type button. On
 * start it shows any rows cached locally, then asks the server for page 1 of the current type. The
 * busy indicator shows only when the cache was empty. The reply comes back through mHandler, and
 * parseData refreshes mAdapterList, the one list shared by the adapter and the list view. Tapping
 * a row opens the editor card for the user's own entry and the business card for anyone else.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.cyej.adapter.ContactsGradeListAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.ContactsGradeListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class ContactsGradeListActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button mSwitchType;

	/**
	 * Server type code from 1 to 3, kept one above mSortType by setCurrentSort.
	 */
	private int mContactsType = 1;

	private ContactsGradeListView mContactsGradeListView;

	private ArrayList<TransObject> mAdapterList;

	private ContactsGradeListAdapter mAdapter;

	private ArrayList<TransObject> mTempList;

	private DBLogic mDBLogic;

	/**
	 * Set once from the starting type, so it stays contacts_1 after the user picks another type,
	 * and parseData then skips the cache write.
	 */
	private String mDbTableName;

	private PopupWindow mPopupWindow;

	private int mSortType;

	private TextView[] mSortTextViews;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.type:
			// The type button toggles the menu: a tap while it is showing closes it instead of
			// reopening it.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				return;
			}
			showSortMenu();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.chaxun_pt:
			intent = new Intent(this, ContactsSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.chuanyejia:
			// Each menu entry selects its type and reloads page 1 with the busy indicator shown.
			setCurrentSort(0);
			requestData(true);
			break;
		case R.id.chuanyezhe:
			setCurrentSort(1);
			requestData(true);
			break;
		case R.id.qiyezhu:
			setCurrentSort(2);
			requestData(true);
			break;
		}
	}

	/**
	 * Needs the menu built, since mSortTextViews and mPopupWindow both come from initSortMenu;
	 * only the menu's own entries call it. Example: the third entry gives mSortType 2 and
	 * mContactsType 3.
	 */
	private void setCurrentSort(int sort) {
		mSortTextViews[mSortType].setBackgroundDrawable(null);
		mSortTextViews[sort]
				.setBackgroundResource(R.drawable.renmai_paixu_xuanz);
		mSwitchType.setText(mSortTextViews[sort].getText().toString());
		mSortType = sort;
		mContactsType = sort + 1;
		mPopupWindow.dismiss();
	}

	private void showSortMenu() {
		// Built lazily on the first tap, when mSwitchType has been laid out, so getWidth gives the
		// button's real width for the menu.
		if (mPopupWindow == null) {
			initSortMenu();
		}
		mPopupWindow.showAsDropDown(mSwitchType, 0, 0);
	}

	@SuppressLint("InflateParams")
	private void initSortMenu() {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.contatcs_sort_layout, null);
		mPopupWindow = new PopupWindow(layout, mSwitchType.getWidth(),
				LayoutParams.WRAP_CONTENT);
		CYEJUtils.fixPopupWindow(mPopupWindow);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the menu, or the back key, dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mSortTextViews = new TextView[3];
		mSortTextViews[0] = (TextView) layout.findViewById(R.id.chuanyejia);
		mSortTextViews[1] = (TextView) layout.findViewById(R.id.chuanyezhe);
		mSortTextViews[2] = (TextView) layout.findViewById(R.id.qiyezhu);
		for (TextView v : mSortTextViews) {
			v.setOnClickListener(this);
		}
		mSortTextViews[mSortType]
				.setBackgroundResource(R.drawable.renmai_paixu_xuanz);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_gradelist);
		// Order matters: initialize creates the lists and DBLogic that initData uses, and initView
		// must find mSwitchType and the list view before initListener attaches to them.
		initialize();
		initView();
		initListener();
		initData();
	}

	/**
	 * Only a server reply with at least one row, of the type that mDbTableName holds, is written
	 * to the cache. A server reply always
	 * replaces the shown list, even when it is empty. A non-server result is appended.
	 */
	protected void parseData(String result, boolean requestServer) {
		mTempList.clear();
		ParserXML.parseContactsGradeListXML(result, mContactsType, mTempList);
		if (mTempList.size() > 0) {
			// 如果查询到有效数据，存缓存
			if (requestServer && mDbTableName.equals("contacts_" + mContactsType)) {
				mDBLogic.insertCache(mDbTableName, mTempList);
			}
		}
		if (requestServer) {
			mAdapterList.clear();
		}
		mAdapterList.addAll(mTempList);
		setContactsListAdapter();
	}

	private void initialize() {
		mDBLogic = new DBLogic(this);
		mTempList = new ArrayList<TransObject>();
		mAdapterList = new ArrayList<TransObject>();
		mDbTableName = "contacts_" + mContactsType;
	}

	private void initView() {
		mSwitchType = (Button) findViewById(R.id.type);
		mContactsGradeListView = (ContactsGradeListView) findViewById(R.id.contacts_list);
		mContactsGradeListView.setHandler(mHandler);
		mContactsGradeListView.setHeadCount(0);
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.chaxun_pt).setOnClickListener(this);
		mContactsGradeListView.setOnItemClickListener(this);
		mSwitchType.setOnClickListener(this);
	}

	private void initData() {
		mTempList = mDBLogic.queryCache(mDbTableName);
		if (mTempList.size() > 0) {
			mAdapterList.clear();
			mAdapterList.addAll(mTempList);
			setContactsListAdapter();
			// 请求服务器数据，更新缓存
			requestData(false);
		} else {
			// Nothing cached, so the busy indicator and error tips are shown for this first load.
			requestData(true);
		}
	}

	private void setContactsListAdapter() {
		// The adapter is made once around mAdapterList; later updates change that list in place
		// and only notify, so the field must keep pointing at the same list object.
		if (mAdapter == null) {
			mAdapter = new ContactsGradeListAdapter(this,
					mContactsGradeListView, mAdapterList);
			mContactsGradeListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mContactsGradeListView.setListData(mAdapterList);
	}

	private void requestData(boolean showBusy) {
		// Always page 1 of mContactsType; the id, the page and the type fill the URL format in
		// that order.
		String add = String.format(ConstantData.CONTACTS_GRADE_URL,
				CYEJUtils.getCurrentShangHuiId(this), 1, mContactsType);
		Params httpParams = new Params();
		httpParams.setUrl(add);
		httpParams.setHandler(mHandler);
		// 103 matches the first-page branch in mHandler, which replaces the shown list.
		httpParams.setCode(103);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setShowBusy(showBusy);
		httpParams.setShowExceptionTip(showBusy);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String str;
			// Null, empty and "hasNet" payloads carry no list data and are dropped before any
			// parsing.
			if (msg.obj == null
					|| TextUtils.isEmpty((str = msg.obj.toString()))
					|| "hasNet".equals(str)) {
				return false;
			}
			switch (msg.what) {
			case 103:
				// 加载第一页数据请求，需要先将原有清理
				parseData(str, true);
				break;
			case 104:
				parseData(str, false);
				break;
			}
			return false;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectvo", mAdapterList.get(position));
		intent.putExtras(bundle);
		// Rows whose fk equals the logged-in user's id open the editor; all others open the
		// business card.
		if (mAdapterList.get(position).getFk().equals(CYEJUtils.userid)) {
			intent.setClass(this, EditorCardActivity.class);
		} else {
			intent.setClass(this, BusinessCardActivity.class);
		}
		startActivity(intent);
	}
}
