/*
 * Shows the "browse me" activity feed, first from the database cache table "browse" and then from
 * the server. When the cache has rows, showData shows them at once and refreshes quietly, without
 * a busy dialog or error tips; with an empty cache the request shows both. The first-page response
 * reaches BrowseMyInfoHandler, and initListData replaces the shown list and writes non-empty
 * results back to the cache. Further pages arrive from BrowseMyInfoListView through
 * refreshHandler, and refreshList appends them. mTempList is scratch space reused by both paths,
 * while mAdapterList is the list the adapter shows.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormevex.cyej.adapter.BrowseMyInfoAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.BrowseMyInfoListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <li>类型：extends CommonActivity</li>
 * <li>说明：浏览我的消息</li>
 */
public class BrowseMyInfoActivity extends CommonActivity implements
		View.OnClickListener {

	/**
	 * The same table name is used for both the cache read in showData and the cache write in
	 * initListData.
	 */
	private final String DBTABLE_NAME = "browse";
	/** 数据库对象  */
	private DBLogic mDBLogic;
	/** 读取类  */
	private SharedPreferences mSharedPreferences;
	/** 返回按钮 	*/
	private Button mBack;
	/** 加载更多的布局  */
	private LinearLayout loadingLayout;
	/** 显示消息的list  */
	private BrowseMyInfoListView mListView;
	/** 浏览我数据的适配器   */
	private BrowseMyInfoAdapter mBrowseMyInfoAdapter;
	/** 缓存消息数据临时存储集合  */
	private ArrayList<TransObject> mTempList;
	/** 浏览我的消息数据集合, 列表显示数据   */
	private ArrayList<TransObject> mAdapterList;
	/** 浏览我的消息数据更新Handler  */
	private BrowseMyInfoHandler mBrowseMyInfoHandler;
	/** 暂无数据布局显示  */
	private LinearLayout mNodataLlyt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browsemyinfo);
		// 初始化传递数据
		initObject();
		// 初始化控件
		initView();
		// 初始化监听器
		initListener();
		// 显示数据
		showData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回 
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * <li>方法名：initObject</li>
	 * <li>功能说明：初始化数据</li>
	 */
	@SuppressLint("HandlerLeak") 
	private void initObject(){
		// 数据库对象
		mDBLogic = new DBLogic(this);
		// 读取类
		mSharedPreferences = CYEJUtils.getShared(this);
		// 数据更新handler
		mBrowseMyInfoHandler = new BrowseMyInfoHandler(this);
		// 缓存数据临时存储集合 
		mTempList = new ArrayList<TransObject>();
		// 列表显示数据集合
		mAdapterList = new ArrayList<TransObject>();
		// 从BrowseMyInfoListView返回
		refreshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					if ("hasNet".equals(msg.obj.toString())) {
					} else { // 解析返回列表
						String xml = msg.obj.toString();
						// 列表刷新
						refreshList(xml);
					}
				}
			}
		};
	}
	
	/**
	 * <li>方法名：initView</li>
	 * <li>功能说明：初始化控件</li>
	 */
	private void initView(){
		// 返回按钮
		mBack = (Button) findViewById(R.id.btn_back);
		// 浏览消息数据
		mListView = (BrowseMyInfoListView) findViewById(R.id.lv_content);
		// 暂无数据的布局显示
		mNodataLlyt = (LinearLayout) findViewById(R.id.nodata);
    	// ListView 滑动监听事件
    	mListView.setHandler(refreshHandler);
    	// 加载更多布局 
    	loadingLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.listloading, null);
		// 判断是否已经添加"加载更多"
		if (mListView.getFooterViewsCount() == 0) {
			// 添加加载更多布局
			mListView.addFooterView(loadingLayout);
			// 用于标识加载更多的布局是否已经添加
			loadingLayout.setTag("footview");
		}
	}
	
	/**
	 * <li>方法名：initListener</li>
	 * <li>功能说明：初始化监听事件</li>
	 */
	private void initListener(){
		// 返回事件
		mBack.setOnClickListener(this);
		// 监听事件 ，根据点击的消息类别跳转界面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits after the data rows, so its position equals the list size, and
				// tapping it is ignored.
				if (position >= mAdapterList.size()) {
					return;
				}
				TransObject to = mAdapterList.get(position);
				// Only type 1 items with a non-empty name open the business card, which receives
				// the item under "selectvo".
				if (to.getListItemType() == 1) {
					// 只有用户的名字存在, 才能跳转.
					if (!TextUtils.isEmpty(to.getName())){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectvo", to);
						intent.putExtras(bundle);

						intent.setClass(BrowseMyInfoActivity.this,
								BusinessCardActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * <li>方法名：showData</li>
	 * <li>功能说明：数据展示</li>
	 */
	private void showData(){
		// 从数据库中提取缓存
		mTempList = mDBLogic.queryCache(DBTABLE_NAME);
		// 当缓存数据有值
		if (mTempList.size() > 0) {
			// 清除原有最新数据
			mAdapterList.clear();
			// 最新数据
			mAdapterList.addAll(mTempList);
			// 数据适配器更新
			updateAdapter();
			// 请求最新数据
			requestBrowseMyInfoData(false);
		} else {
			// 请求最新数据
			requestBrowseMyInfoData(true);
		}
	}
	/**
	 * <li>方法名：requestBrowseMyInfoData</li>
	 * <li>@param isShowLoad void
	 * <li>功能说明：请求数据</li>
	 */
	private void requestBrowseMyInfoData(boolean isShowLoad) {
		// This request always asks for mainPage=1, and later pages go through the list view
		// instead.
		String url = URLHead.urlhead + "getDongtai.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&fk=" + CYEJUtils.userid + "&mainPage=1";
		Params param = new Params();
		// 请求方式 get
		param.setRequestType("get");
		// 上下文
		param.setCommonActivity(this);
		// 请求URL
		param.setUrl(url);
		// handler
		param.setHandler(mBrowseMyInfoHandler);
		// 显示加载动画
		param.setShowBusy(isShowLoad);
		// 显示错误
		param.setShowExceptionTip(isShowLoad);
		// The single isShowLoad flag controls both the busy animation and the error tip.
		CommonHTTPCommunication comm = new CommonHTTPCommunication(param);
		comm.startCommonHttpConnect();
	}

	/**
	 * <li>方法名：initListData</li>
	 * <li>@param backResult
	 * <li>功能说明：解析数据</li>
	 */
	private void initListData(String backResult) {
		// A non-empty result is cached. An empty one leaves the old cache as it was but still
		// empties the shown list, so the no-data layout appears.
		mTempList.clear();
		// 解析返回数据
		ParserBlogXML.parserBrowseMyInfoXML(backResult, mTempList,
				mSharedPreferences.edit());
		if (mTempList.size() > 0) {
			// 插入缓存到数据库中
			mDBLogic.insertCache(DBTABLE_NAME, mTempList);
		}
		//列表数据更新
		mAdapterList.clear();
		mAdapterList.addAll(mTempList);
		// 更新适配器
		updateAdapter();
	}
	
	/**
	 * <li>方法名：updateAdapter</li>
	 * <li>功能说明：更新列表适配器</li>
	 */
	private void updateAdapter() {
		// 当数据为空时，显示暂无数据布局 
		if (mAdapterList.size() == 0) {
			// The no-data layout tracks the shown list on every update, including after appended
			// pages.
			mNodataLlyt.setVisibility(View.VISIBLE);
		} else {
			mNodataLlyt.setVisibility(View.GONE);
		}
		if (mBrowseMyInfoAdapter != null) {
			// 适配器更新
			mBrowseMyInfoAdapter.notifyDataSetChanged();
		} else {
			// The adapter is built once. setListAdpter also hands it to the custom list view
			// besides the normal setAdapter.
			mBrowseMyInfoAdapter = new BrowseMyInfoAdapter(this, mListView,
					mAdapterList);
			// 适配器赋值给列表
			mListView.setAdapter(mBrowseMyInfoAdapter);
			mListView.setListAdpter(mBrowseMyInfoAdapter);
		}
		// The list view receives the current rows and a URL prefix that ends at "mainPage=", with
		// no page number.
		mListView.updateFootView(mAdapterList, URLHead.urlhead
				+ "getDongtai.do?shid=" + CYEJUtils.getCurrentShangHuiId(this) + "&fk="
				+ CYEJUtils.userid + "&mainPage=", true);
	}
	
	/**
	 * <li>方法名：refreshList</li>
	 * <li>@param xml
	 * <li>功能说明：列表刷新</li>
	 */
	private void refreshList(String xml) {
		mTempList.clear();
		// 解析返回的数据
		ParserBlogXML.parserBrowseMyInfoXML(xml, mTempList,
				mSharedPreferences.edit());
		// Appended pages are not written to the cache, so the cache holds only the first page.
		if(mTempList.size() > 0){
			mAdapterList.addAll(mTempList);
		}
		// 更新适配器
		updateAdapter();
	}

	/**
	 * <li>类型：extends Handler</li>
	 * <li>说明：浏览我的消息数据更新Handler</li>
	 */
	private static class BrowseMyInfoHandler extends Handler {
		/** Activity弱引用  */
		WeakReference<BrowseMyInfoActivity> mActivity;

		/**
		 * The handler holds the activity only weakly, so a late response does not keep a finished
		 * activity alive, and it is dropped once the activity is collected.
		 */
		BrowseMyInfoHandler(BrowseMyInfoActivity aty) {
			mActivity = new WeakReference<BrowseMyInfoActivity>(aty);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String info = msg.obj.toString();
				// Empty strings and "hasNet" are skipped, and only other text is parsed as the
				// first page.
				if (!"".equals(info) && !"hasNet".equals(info)) {
					BrowseMyInfoActivity activity = mActivity.get();
					if (activity != null) {
						activity.initListData(info);
					}
				}
			}
		}
	}
}
