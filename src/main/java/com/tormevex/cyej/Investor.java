/*
 * Shows one of three contact categories in a list, using a local database cache and then a server
 * refresh. onCreate sets up lists, views and listeners, and initData shows any cached rows before
 * calling requestData. The HTTP reply comes back to mHandler, which passes it to parseData.
 * parseData either replaces or appends the shown rows, and caches some results. Choosing an entry
 * in the popup menu calls setCurrentSort, which moves the highlight and changes mContactsType, and
 * then fetches that category again. Tapping a row opens either the card editor or the card view.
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

/**
 * 人脉页面
 */
public class Investor extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * These constants index mSortTextViews, and each plus one is the contacts type sent and
	 * parsed: 0 gives 1, 1 gives 2, 2 gives 3.
	 */
	private static final int BY_CHUANYEJIA = 0;
	private static final int BY_CHUANGYEZHE = 1;
	private static final int BY_QIYEZHU = 2;

	private PopupWindow mPopupWindow;
	private Button mSwitchType;
	private ContactsGradeListView mContactsGradeListView;
	private DBLogic mDBLogic;
	/**
	 * 当前排序类型默认为创业家
	 */
	private int mSortType = 0;
	
	/**
	 * 联系人类别
	 */
	private int mContactsType = 1;
	
	/**
	 * initialize() fixes this at "contacts_1" from the starting contacts type and nothing changes
	 * it, so only type-1 lists are read from or written to the cache.
	 */
	private String mDbTableName;
	
	/**
	 * 数据库缓存数据
	 */
	private ArrayList<TransObject> mTempList;
	
	/**
	 * 当前页面显示数据
	 */
	private ArrayList<TransObject> mAdapterList;
	
	/**
	 * 联系人列表适配器
	 */
	private ContactsGradeListAdapter mAdapter;
	
	/**
	 * 切换人脉类型选项
	 */
	private TextView[] mSortTextViews;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.chuanyejia:
			setCurrentSort(BY_CHUANYEJIA);
			requestData(true);
			break;
		case R.id.chuanyezhe:
			setCurrentSort(BY_CHUANGYEZHE);
			requestData(true);
			break;
		case R.id.qiyezhu:
			setCurrentSort(BY_QIYEZHU);
			requestData(true);
			break;
		case R.id.type:
			// The type button toggles the popup, and the popup's three entries lead to the sort
			// cases above.
			if(mPopupWindow != null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}else{
				showSortMenu();
			}
			break;
		case R.id.chaxun_pt:
			Intent intent = new Intent(this,ContactsSearchActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置当前排序类型，同时更新标签文字
	 * @param sortType
	 */
	private void setCurrentSort(int sortType){
		// This clears the old highlight using the previous mSortType, so it must run before
		// mSortType is overwritten below. The only callers are the popup's own entries, so
		// mSortTextViews and mPopupWindow already exist.
		mSortTextViews[mSortType].setBackgroundDrawable(null);
		mSortTextViews[sortType].setBackgroundResource(R.drawable.renmai_paixu_xuanz);
		mSwitchType.setText(mSortTextViews[sortType].getText().toString());
		
		mSortType = sortType;
		// Example: choosing BY_QIYEZHU (2) sets mContactsType to 3, which requestData then sends
		// and parseData uses.
		mContactsType = sortType + 1;
		mPopupWindow.dismiss();
	}
	
	private void showSortMenu(){
		// The popup is built on the first tap, after mSwitchType has been laid out, so the width
		// read in initSortMenu is a measured one.
		if(mPopupWindow == null){
			initSortMenu();
		}

		mPopupWindow.showAsDropDown(mSwitchType, 0, 0);
	}

	@SuppressLint("InflateParams")
	private void initSortMenu() {
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.contatcs_sort_layout, null);
		mPopupWindow = new PopupWindow(layout,mSwitchType.getWidth(),LayoutParams.WRAP_CONTENT);
		CYEJUtils.fixPopupWindow(mPopupWindow);
		// A background drawable is set so that the outside-touch and focus settings below can
		// dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		
		mSortTextViews = new TextView[3];
		mSortTextViews[0] = (TextView) layout.findViewById(R.id.chuanyejia);
		mSortTextViews[1] = (TextView) layout.findViewById(R.id.chuanyezhe);
		mSortTextViews[2] = (TextView) layout.findViewById(R.id.qiyezhu);
		mSortTextViews[0].setOnClickListener(this);
		mSortTextViews[1].setOnClickListener(this);
		mSortTextViews[2].setOnClickListener(this);
		// This marks the current sort when the popup is first built; later moves of the highlight
		// happen in setCurrentSort.
		mSortTextViews[mSortType].setBackgroundResource(R.drawable.renmai_paixu_xuanz);
	}

	/**
	 * requestData tags its replies with code 103, and those replace the rows. mHandler is also
	 * given to the list view in initView, and code 104 appends rows. Null, empty and "hasNet"
	 * payloads are dropped.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.obj == null){
				return false;
			}
			
			String info = msg.obj.toString();
			if(TextUtils.isEmpty(info) || "hasNet".equals(info)){
				return false;
			}
			
			switch (msg.what) {
			case 103:
				parseData(info, true);
				break;
			case 104:
				parseData(info, false);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_gradelist);
		// The order matters: initialize creates the lists and table name, and initView finds the
		// list view that initListener and initData then use.
		initialize();
		initView();
		initListener();
		initData();
	}

	/**
	 * With isNeedRequest true the result replaces the shown rows, and a non-empty one is cached
	 * when it is of the type that mDbTableName holds.
	 * With isNeedRequest false the parsed rows are appended.
	 */
	protected void parseData(String info, boolean isNeedRequest) {
		// mTempList may be the list returned by queryCache in initData, and it is cleared before
		// each parse so old rows are not carried over.
		mTempList.clear();
		ParserXML.parseContactsGradeListXML(info, mContactsType, mTempList);
		if(mTempList.size() > 0){
			if(isNeedRequest && mDbTableName.equals("contacts_" + mContactsType)){
				mDBLogic.insertCache(mDbTableName, mTempList);
			}
		}
		// A replacing call with an empty result still clears the shown rows.
		if(isNeedRequest){
			mAdapterList.clear();
		}
		mAdapterList.addAll(mTempList);
		setContactsListAdapter();
	}

	private void initialize() {
		mDBLogic = new DBLogic(this);
		mTempList = new ArrayList<TransObject>();
		mAdapterList = new ArrayList<TransObject>();
		mDbTableName= "contacts_" + mContactsType;
	}

	private void initView() {
		mSwitchType = (Button) findViewById(R.id.type);
		mContactsGradeListView = (ContactsGradeListView)findViewById(R.id.contacts_list);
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
		// Cached rows are shown at once and then refreshed quietly, with no busy indicator or
		// error tip. With no cache, the first request shows the loading state. Both replies carry
		// code 103, so both replace the list.
		mTempList = mDBLogic.queryCache(mDbTableName);
		if(mTempList.size() > 0){
			mAdapterList.clear();
			mAdapterList.addAll(mTempList);
			setContactsListAdapter();
			requestData(false);
		}else{
			requestData(true);
		}
	}

	private void setContactsListAdapter(){
		// The adapter holds a reference to mAdapterList, which is only cleared and refilled, never
		// reassigned, so after the first call notifyDataSetChanged is enough.
		if(mAdapter == null){
			mAdapter = new ContactsGradeListAdapter(this, mContactsGradeListView, mAdapterList);
			mContactsGradeListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		mContactsGradeListView.setListData(mAdapterList);
	}
	
	private void requestData(boolean isShowLoad) {
		// The URL template is filled with the value from CYEJUtils.getCurrentShangHuiId, a fixed
		// 1, and the current contacts type.
		String url = String.format(ConstantData.CONTACTS_GRADE_URL,
				CYEJUtils.getCurrentShangHuiId(this),
				1,
				mContactsType);

		Params httpParams = new Params();
		httpParams.setUrl(url);
		httpParams.setHandler(mHandler);
		// Code 103 makes mHandler replace the shown rows rather than append to them. isShowLoad
		// only controls the busy indicator and the exception tip.
		httpParams.setCode(103);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(Investor.this);
		httpParams.setShowBusy(isShowLoad);
		httpParams.setShowExceptionTip(isShowLoad);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		// position indexes mAdapterList directly, and the whole TransObject is passed under
		// "selectvo".
		bundle.putSerializable("selectvo", mAdapterList.get(position));
		intent.putExtras(bundle);
		// A row whose getFk equals CYEJUtils.userid opens EditorCardActivity; any other row opens
		// BusinessCardActivity.
		if(mAdapterList.get(position).getFk().equals(CYEJUtils.userid)){//自己的名片
			intent.setClass(Investor.this, EditorCardActivity.class);
		}else{//别人的名片
			intent.setClass(Investor.this, BusinessCardActivity.class);
		}	
		startActivity(intent);
	}


}
