/*
 * Drives a screen that lists projects under an ad banner, with a left drawer menu, and fills both
 * lists from a local database cache and from server XML. onCreate binds views and listeners and
 * shows the cached ads and projects at once. It then fires requests whose replies reach Handlers
 * that parse the XML, rewrite the cache and refresh the adapters in place. Project data arrives
 * either through requestData and mHandler or through GetDataTask, which is also the
 * pull-to-refresh path, and both end in parseData. One FundReceiver, registered for four broadcast
 * actions and unregistered in onDestroy, reloads the user row and header when login, photo or card
 * data change.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.adapter.FundProjectAdapter;
import com.tormevex.cyej.adapter.GalleryAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.FundListView;
import com.tormevex.cyej.selfview.MyGallery;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserProjectXML;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.FundUser;
import com.tormevex.cyej.vo.Others;
import com.tormevex.cyej.vo.ProjectVo;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 资金
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class Funding extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		FundListView.OnRefreshListener {
	private Button funding;

	static LinearLayout program, touziren, chuangjian, myPro, yitouziPro,
			touzizhinan, guanlilyt;
	Button holoin;
	LinearLayout headLayout;// 自定义UI类
	static FrameLayout menu;
	private DrawerLayout mDrawerLayout = null;
	static TextView money, rzzeTe, hysm, name;
	static TextView textview;
	protected static final String tag = "Funding";
	static ImageView propic;
	DBLogic dblogic;
	private static LinearLayout mLoginLlyt;
	private boolean istry_use;
	// Screen coordinates of the arrow icon, filled by getlocalposition.
	private int x, y;
	LayoutInflater mInflater;
	TipDialog tipDialog = null;
	private static FundReceiver mReceiver;
	private static Main mMainActivity;
	private static TransObject object;
	// 登录
	private static ImageButton mLogin, mRegist;
	FundProjectAdapter adapter;
	private static ImageView arrow, cancel_hidden;
	protected static final int SUCCESS = 1;
	FundListView listView;
	LinearLayout loadingLayout;
	// Scratch list that each parse fills; its rows reach mAdapterList only after parsing, so an
	// empty reply leaves the shown list alone.
	private ArrayList<ProjectVo> mTempList;
	// The one list the project adapter is bound to; it is only changed in place (clear, addAll or
	// parser appends) because the adapter keeps this same reference and is just notified
	// afterwards.
	private ArrayList<ProjectVo> mAdapterList;
	
	private FundUser fundUser;
	private Others others;
	private String mDbTableName;
	// Receives the reply of requestData; a null object, an empty string or the "hasNet" marker are
	// dropped, and anything else goes to parseData. Returning false lets the Handler's own
	// handleMessage run as well.
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null) {
				String info = msg.obj.toString();
				if (!TextUtils.isEmpty(info) && !"hasNet".equals(info)) {
					parseData(info);
				}
			}
			return false;
		}
	});
	private ImageView black_1;// 黑圈图标的原点
	int screenwidth;// 屏幕宽度
	SharedPreferences sp;
	SharedPreferences.Editor editor ;
	private MyGallery gallery = null; // 轮播条ui类

	private GalleryAdapter mGalleryAdapter = null;
	// Parse target for ad replies, copied into advlist only when it is non-empty.
	ArrayList<AdvObject> mTempList1 = new ArrayList<AdvObject>();
	// Banner source bound once to mGalleryAdapter; like mAdapterList it is refilled in place and
	// never reassigned.
	ArrayList<AdvObject> advlist = new ArrayList<AdvObject>();
	String xml = "";
	String tel = "";
	private final int first = 1;
	private final int second = 2;
	private final int closeAll = 3;
	private int states = first;

	// Replaces the shown projects with a fresh parse only when it yields rows. A reply with 5
	// projects clears the list, caches the 5 in the projectLists table and shows them. A reply
	// with 0 rows leaves both cache and list untouched, since addAll of an empty list adds
	// nothing.
	protected void parseData(String xml2) {
		mTempList.clear();
		ParserProjectXML.ParserProListXML(xml2, mTempList);
		if (mTempList.size() > 0) {
			dblogic.insertCache(mDbTableName, mTempList);
			mAdapterList.clear();
		}
		mAdapterList.addAll(mTempList);
		
		this.setProjectListAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funding);// 切换给当前的activity主屏幕在启动时加载出来
		// The task starts before the lists exist. This works because onPostExecute is posted to
		// the main thread, so it runs only after onCreate has returned and intitalComponents has
		// created them.
		new GetDataTask().execute();

		// Must run first: it creates dblogic, the user row and the lists that every later step
		// reads.
		intitalComponents(); // 初始化变量
		initHandler();
		// initView must precede initListener and InitImgList, which use the views it looks up.
		initView();
		initListener();

		InitImgList();// 轮播条广告
		updateAdvInfo();
		updateOthers();
		setMyInfo();
		initData();
		requestUserData();

	}

	/***
	 * 轮播广告数据
	 */
	public void InitImgList() {
		// 获取广告信息
		mTempList1 = dblogic.queryAllAdv();// 广告信息
		// Appends rather than replaces, so the banner starts from the cached ads until a server
		// reply with rows replaces them.
		advlist.addAll(mTempList1);
		// 设置广告轮播的数据源
		setGallerytAdapter();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (advlist.size() != 0) {
					// Gallery positions can exceed the ad count, so the modulo wraps them: with 3
					// ads, position 7 maps to ad 1. The size check above keeps the modulo from
					// dividing by zero.
					AdvObject ao = advlist.get(position % advlist.size());
					if (ao != null) {
						Intent intent = new Intent(Funding.this,
								WebViewActivity.class);
						intent.putExtra("url", ao.getUrl());
						intent.putExtra("title", "详情");
						intent.putExtra("description", ao.getTitle());
						startActivity(intent);
					}
				}

			}
		});
	}

	public void updateAdvInfo() {
		com.tormevex.cyej.connection.Params httpParams = new com.tormevex.cyej.connection.Params();
		// The reply goes to advUpdateHandler, with no busy indicator and no error tip.
		httpParams.setUrl(URLHead.urlhead + "init.do?shid=" + 1 + "&fk="
				+ CYEJUtils.userid);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setHandler(advUpdateHandler);
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		CommonHTTPCommunication httpConnect = new CommonHTTPCommunication(
				httpParams);
		httpConnect.startCommonHttpConnect();
	}

	public void updateOthers() {
		com.tormevex.cyej.connection.Params params = new com.tormevex.cyej.connection.Params();
		// The reply goes to othersHandler, which writes the total and the member count into the
		// list header.
		params.setUrl(URLHead.urlhead + "getappdata.do");
		params.setRequestType("get");
		params.setCommonActivity(this);
		params.setHandler(othersHandler);
		params.setShowBusy(false);
		CommonHTTPCommunication httpConnect = new CommonHTTPCommunication(params);
		httpConnect.startCommonHttpConnect();
	}

	/**
	 * 加载GalleryAdapter数据源
	 */
	private void setGallerytAdapter() {
		// The adapter is made once and bound to advlist; later calls only notify it, which
		// suffices because advlist is changed in place.
		if (mGalleryAdapter == null) {
			mGalleryAdapter = new GalleryAdapter(this, advlist);
			mGalleryAdapter.setGallery(gallery);
			mGalleryAdapter.setTextView(textview);
			gallery.setAdapter(mGalleryAdapter);
		} else {
			mGalleryAdapter.notifyDataSetChanged();// 当集合在改变后就不是最擦新的状态
		}

	}

	/*
	 * 通过userid获取用户资金等信息
	 */
	private void requestUserData() {
		// The reply is parsed into fundUser by fundUserHandler, which shows the account balance.
		String url = URLHead.urlhead + "userinfo.do?userid="
				+ CYEJUtils.userid;
		Log.i(tag, "url:" + url);
		com.tormevex.cyej.connection.Params params = new com.tormevex.cyej.connection.Params();
		params.setUrl(url);
		params.setHandler(fundUserHandler);
		params.setRequestType("get");
		params.setCommonActivity(this);
		params.setShowBusy(false);
		params.setShowExceptionTip(false);
		CommonHTTPCommunication httpConnect = new CommonHTTPCommunication(params);
		httpConnect.startCommonHttpConnect();
	}

	// Creates the reply handlers; this must run before updateAdvInfo, updateOthers and
	// requestUserData, which hand them to their requests.
	private void initHandler() {
		advUpdateHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Object mobj = msg.obj;
				// Only a non-empty parse replaces the banner, so a failed or empty reply keeps the
				// ads already shown; saveAdvInfo stores the new ones before the gallery is
				// notified.
				if (mobj != null && !"hasNet".equals(mobj.toString())) {
					String xml = mobj.toString();
					mTempList1.clear();
					ParserXML.parseradvxml(xml, mTempList1);
					if (mTempList1.size() > 0) { // 说明有数据
						advlist.clear();
						advlist.addAll(mTempList1);
						saveAdvInfo(advlist);
						// 加载轮播图数据适配器
						setGallerytAdapter();
					}
				}
			}
		};

		// *********************************通知listView刷新数据------********************************//

		refreshHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					if (!"".equals(xml) && !"hasNet".equals(xml)) {
						// refreshFundPro adds the parsed rows after the current ones instead of
						// replacing them.
						refreshFundPro(xml);
					}
				}
			}
		};
		othersHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					if (!"".equals(xml) && !"hasNet".equals(xml)) {
						ParserProjectXML.ParserOthers(xml, others);
						// The total is shown divided by 10000: a value of "250000" displays as
						// 25.0.
						Float number = Float.parseFloat(others.getZonge()) / 10000;
						rzzeTe.setText(number + "");
						hysm.setText(others.getHuiyuanshu());
					}
				}
			};
		};
		fundUserHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					if (!"".equals(xml) && !"hasNet".equals(xml)) {
						ParserProjectXML.ParserUserData(xml, fundUser);
						money.setText(fundUser.getZhanghuyue());
					}
				}
			};
		};
	}
	
	// Joins the ad ids with commas (ids 7 and 9 give "7,9") and compares the result with
	// Main.advids. Only when they differ are the ads written to the database, one row per ad with
	// the row index starting at 2. Main.advids is then updated, so the same set is not written
	// again.
	public void saveAdvInfo(ArrayList<AdvObject> advlist) {

		String ids = "";
		for (AdvObject advobj : advlist) {
			if ("".equals(ids)) {
				ids += advobj.getAdvid();
			} else {
				ids += "," + advobj.getAdvid();
			}
		}

		if (!Main.advids.equals(ids)) {
			int i = 2;
			String[] tempArray = Main.advids.split(",", 5);
			for (AdvObject advobj : advlist) {
				dblogic.updateAdv(i, advobj.getAdvid(), advobj.getUrl(),
						advobj.getTitle(), advobj.getImagepath());
				i++;
			}
			Main.advids = ids;
		}

	}

	// Unlike parseData, this parses straight into mAdapterList, appending rows, then creates or
	// notifies the adapter and updates the footer.
	private void refreshFundPro(String xml) {
		ParserProjectXML.ParserProListXML(xml, mAdapterList);
		if (adapter == null) {
			adapter = new FundProjectAdapter(this, listView,mAdapterList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		listView.updateFootView(mAdapterList, URLHead.urlhead
				+ "xiangmulist.do?userid=" + CYEJUtils.userid + "&mainPage=",
				true);
	}

	// Creates the adapter on first use and otherwise notifies it. updateFootView receives the list
	// and a URL prefix that ends in "mainPage=" with no value.
	private void setProjectListAdapter() {
		if (adapter == null) {
			adapter = new FundProjectAdapter(this, listView,mAdapterList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.updateFootView(mAdapterList, URLHead.urlhead	+ "xiangmulist.do?userid=" + CYEJUtils.userid + "&mainPage=",true);
	}

	private void initData() {
		// 从数据库中读取缓存
		mTempList = dblogic.queryCache(mDbTableName);
		// With cached rows, the list is shown at once and refreshed quietly, with no busy
		// indicator or error tip. With none, the request shows both, so the wait and any failure
		// are visible.
		if (mTempList.size() > 0) {
			mAdapterList.clear();
			mAdapterList.addAll(mTempList);
			setProjectListAdapter();
			requestData(false);
		} else {
			requestData(true);
		}
	}

	private void requestData(boolean isShowLoad) {
		// No request is made when userid is "1" or empty; GetDataTask has no such check.
		if (!CYEJUtils.userid.equals("1") && !CYEJUtils.userid.equals("")) {
			String url = URLHead.urlhead + "xiangmulist.do?mainPage=1&userid="
					+ CYEJUtils.userid;
			com.tormevex.cyej.connection.Params params = new com.tormevex.cyej.connection.Params();
			params.setUrl(url);
			params.setHandler(mHandler);
			params.setRequestType("get");
			params.setCommonActivity(this);
			params.setShowBusy(isShowLoad);
			params.setShowExceptionTip(isShowLoad);
			CommonHTTPCommunication httpConnect = new CommonHTTPCommunication(params);
			httpConnect.startCommonHttpConnect();
		}
	}

	// Fetches the first page of projects off the main thread with its own HttpClient and feeds the
	// body to parseData; it is used at start-up and on pull-to-refresh.
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			HttpClient hc = new DefaultHttpClient();
			org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(
					URLHead.urlhead + "xiangmulist.do?mainPage=1&userid="
							+ CYEJUtils.userid);
			// 设置超时时间
			HttpConnectionParams.setConnectionTimeout(get.getParams(), 10000);
			// Both the connect timeout and the read timeout are 10000 ms.
			HttpConnectionParams.setSoTimeout(get.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(get.getParams(), true);
			xml = "";
			try {
				// BasicResponseHandler returns the body as a string and throws for status codes of
				// 300 and above, so a non-success reply also ends as "".
				xml = hc.execute(get, new BasicResponseHandler());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// xml is reset before each request, so a failed request returns "". onPostExecute
			// skips "".
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result) && !"hasNet".equals(result)) {
				parseData(result);
			}
			// Called whatever the result, so the pull-to-refresh header is reset even after a
			// failed request.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipDialog != null) {
			tipDialog.diss();
		}
		// One unregister call drops all four registrations, since they share this receiver
		// instance.
		unregisterReceiver(mReceiver);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open drawer; only with the drawer closed does it ask to quit.
			// Returning true keeps the default back handling from running.
			if (mDrawerLayout.isDrawerOpen(menu)) {
				mDrawerLayout.closeDrawer(menu);
			} else {
				tipDialog = new TipDialog(this);
				tipDialog.setTitle("执行操作");
				tipDialog.setMessage("是否确认退出？");
				tipDialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 退出activity界面，
						Intent intent = new Intent(CYEJUtils.exitTag);
						// Quitting is done by broadcasting CYEJUtils.exitTag; the receivers of
						// that action handle it.
						sendBroadcast(intent);
					}
				});
				tipDialog.setNegativeButton("取消", null);
				tipDialog.show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 初始化组件
	 */
	public void intitalComponents() {
		istry_use = getIntent().getBooleanExtra("istry_use", false);
		dblogic = new DBLogic(this);
		CYEJUtils.MyInfo(this);
		sp = CYEJUtils.getShared(this);
		editor = sp.edit();
		object = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		// The phone number is decrypted with the three-argument call first and, if that yields an
		// empty string, with the one-argument call.
		tel = DesUtils.getDesUtils().decrypt(object.getPhoneNumber(), 1, this);
		if (TextUtils.isEmpty(tel)) {
			tel = DesUtils.getDesUtils().decrypt(object.getPhoneNumber());
		}
		// The parent is cast to Main; FundReceiver uses it to refresh the screen after a
		// switchShangHuiTag broadcast.
		mMainActivity = (Main) getParent();
		// One receiver instance is registered for four actions, and onDestroy unregisters it.
		mReceiver = new FundReceiver(this);
		mReceiver.registerAction(CYEJUtils.switchShangHuiTag);
		mReceiver.registerAction(CYEJUtils.loginTag);
		mReceiver.registerAction(CYEJUtils.updateProfilePhoto);
		mReceiver.registerAction(CYEJUtils.editCardTag);
		mInflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading, null);

		mTempList = new ArrayList<ProjectVo>();
		mAdapterList = new ArrayList<ProjectVo>();
		fundUser = new FundUser();
		others = new Others();
		// Name of the cache table read by initData and written by parseData.
		mDbTableName = "projectLists";
	}

	/**
	 * 初始化界面元素，对页面上的标签进行实例化
	 */
	private void initView() {
		// 自由菜单的按钮
		ImageView iv_holo = (ImageView) findViewById(R.id.tiger);
		holoin = (Button) findViewById(R.id.holoin);

		menu = (FrameLayout) findViewById(R.id.menu_frame);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// A scrim color of 0 is fully transparent, so the content is not dimmed while the drawer
		// is open.
		mDrawerLayout.setScrimColor(0);
		name = (TextView) findViewById(R.id.username);// 账户
		money = (TextView) findViewById(R.id.money);// 账户金额
		propic = (ImageView) findViewById(R.id.headpic);

		program = (LinearLayout) findViewById(R.id.progr);
		touziren = (LinearLayout) findViewById(R.id.investor);
		chuangjian = (LinearLayout) findViewById(R.id.foundprom);
		myPro = (LinearLayout) findViewById(R.id.myProg);
		yitouziPro = (LinearLayout) findViewById(R.id.hasinvestPro);
		touzizhinan = (LinearLayout) findViewById(R.id.investGuide);
		guanlilyt = (LinearLayout) findViewById(R.id.guanli);
		// 登录
		mLoginLlyt = (LinearLayout) findViewById(R.id.llyt_login);
		mLogin = (ImageButton) findViewById(R.id.login);
		mRegist = (ImageButton) findViewById(R.id.regist);
		arrow = (ImageView) findViewById(R.id.arrow1);
		
		// 投资开始
		funding = (Button) findViewById(R.id.fundnewPro);
		// The header is inflated separately from the content view, so its gallery and text views
		// are found inside it; initListener then adds it to the list.
		headLayout = (LinearLayout) mInflater.inflate(R.layout.fundhead, null);
		gallery = (MyGallery) headLayout.findViewById(R.id.banner_gallery);
		textview = (TextView) headLayout.findViewById(R.id.tab);
		rzzeTe = (TextView) headLayout.findViewById(R.id.rzzs);
		hysm = (TextView) headLayout.findViewById(R.id.hys);
		listView = (FundListView) findViewById(R.id.project_list);

	}

	/**
	 * 获取坐标
	 */
	private void getlocalposition() {
		// Stores the arrow's on-screen coordinates in x and y.
		int location[] = new int[2];
		arrow.getLocationOnScreen(location);
		x = location[0];
		y = location[1];
	}

	/**
	 * 存储关闭标志
	 */
	private void putShare(boolean flags) {
		// Mode 0 is MODE_PRIVATE; commit writes synchronously.
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"Funding_flags", 0);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("isclose", flags);
		edit.commit();
	}

	/**
	 * 获取保存在文件中的标志
	 */
	private boolean getshare(String key) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"Funding_flags", 0);
		boolean flags = sharedPreferences.getBoolean(key, false);
		return flags;
	}

	private boolean getshare1(String key) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"try_use_flags", 0);
		boolean flags = sharedPreferences.getBoolean(key, false);
		return flags;
	}

	@Override
	protected void onStart() {
		getshare("isclose");
		super.onStart();

	}

	private boolean onclick = true;
	private boolean open = true;

	/** 注册按钮监听 */
	private void initListener() {
		holoin.setOnClickListener(this);
		program.setOnClickListener(this);
		touziren.setOnClickListener(this);
		chuangjian.setOnClickListener(this);
		myPro.setOnClickListener(this);
		yitouziPro.setOnClickListener(this);
		touzizhinan.setOnClickListener(this);
		guanlilyt.setOnClickListener(this);
		findViewById(R.id.reCharge).setOnClickListener(this);
		findViewById(R.id.withDraw).setOnClickListener(this);
		// 登录
		mLogin.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		arrow.setOnClickListener(this);
	
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		// 给Listview添加头布局
		listView.addHeaderView(headLayout);
		// The loading footer is added and tagged "footview" only when the list has no footer, so
		// it is never added twice.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}

		funding.setOnClickListener(this);
	}
	

	/**
	 * 实现按钮的单击事件，跳转新的页面
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.holoin:
			// The holoin button toggles the left drawer.
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			break;
		case R.id.progr:// 项目
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
		case R.id.fundnewPro:
			// A userid of "1" is sent to login instead of project creation, as in setMyInfo and
			// onItemClick.
			if (CYEJUtils.userid.equals("1")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, FoundNewProject.class);
				startActivity(intent);
			}
			break;

		// The arrow and the guanli row open the same screen.
		case R.id.arrow1:
			intent = new Intent(this, ZijinGuanli.class);
			startActivity(intent);
			break;
		case R.id.investor:
			intent = new Intent(Funding.this, Investor.class);
			startActivity(intent);
			break;
		case R.id.foundprom:
			intent = new Intent(Funding.this, FoundNewProject.class);
			startActivity(intent);
			break;
		case R.id.myProg:
			intent = new Intent(Funding.this, MyProjects.class);
			startActivity(intent);
			break;
		case R.id.hasinvestPro:
			intent = new Intent(Funding.this, HasInvestPro.class);
			startActivity(intent);
			break;
		case R.id.investGuide:
			intent = new Intent(Funding.this, InvestGuide.class);
			startActivity(intent);
			break;
		case R.id.guanli:
			intent = new Intent(Funding.this, ZijinGuanli.class);
			startActivity(intent);
			break;
		case R.id.reCharge:
			intent = new Intent(Funding.this, Recharge.class);
			startActivity(intent);
			break;
		case R.id.withDraw:
			intent = new Intent(Funding.this, Withdraw.class);
			startActivity(intent);
			break;

		case R.id.login:
			intent = new Intent(Funding.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.regist:
			intent = new Intent(Funding.this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 设置个人信息
	 */
	private void setMyInfo() {
		// A userid of "1" shows the login and register row and leaves the header name and photo
		// unchanged; any other id hides the row and fills them from object.
		if (CYEJUtils.userid.equals("1")) {
			mLoginLlyt.setVisibility(View.VISIBLE);
		} else {
			mLoginLlyt.setVisibility(View.GONE);
			// The name is skipped when it is empty or is the text "null" or "无".
			if (!TextUtils.isEmpty(object.getName())
					&& !object.getName().equals("null") && !object.getName().equals("无")) {
				name.setText(object.getName());
			}
			CYEJUtils.setProfilePhoto(this, propic, object);
		}

	}

	/**
	 * 接收广播，通知更新界面
	 */
	public class FundReceiver extends BroadcastReceiver {
		Context context = null;

		public FundReceiver(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Registers this receiver for one more action through the held context; each call adds a
		 * filter for the same instance.
		 */
		public void registerAction(String action) {
			context.registerReceiver(this, new IntentFilter(action));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Login and card edits both reload the user row and redraw the header; a photo change
			// only sets the picture path on the row already held.
			if (intent.getAction().equals(CYEJUtils.loginTag)) {	// 登录成功
				object = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
				setMyInfo();
			} else if (intent.getAction().equals(CYEJUtils.switchShangHuiTag)) { // 切换商会成功
				Log.v("接收到商会切换的广播******", "商会切换");
				mMainActivity.refreshActivity();
			} else if (intent.getAction().equals(CYEJUtils.updateProfilePhoto)) {
				// 更换头像
				String profilePhoto = intent.getStringExtra("profilePhoto");
				object.setPicPath(profilePhoto);
				CYEJUtils.setProfilePhoto(context, propic, object);
			} else if (intent.getAction().equals(CYEJUtils.editCardTag)) {
				// 名片修改
				object = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
				setMyInfo();
			}
		}

	}

	// Starts a new GetDataTask, whose onPostExecute ends the refresh.
	@Override
	public void onRefresh() {// 当用户拉动刷新时，调用此方法，加载最新的数据
		new GetDataTask().execute();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {//position从0开始，两个布局的数量 ，所以减两个
		if (CYEJUtils.userid.equals("1")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

		} else {
			// 头部和底部加载布局不对应项目
			if (position - 2 < 0 || position - 2 >= mAdapterList.size()) {
				return;
			}
			// The project index is position minus 2, so position 2 opens mAdapterList item 0;
			// positions below 2 or past the last project return above.
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, ProjectDetails.class);
			bundle.putSerializable("projVo", mAdapterList.get(position-2));
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

}
