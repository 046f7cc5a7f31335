/*
 * Shows one group's two tabs, its member users and its resources, and opens a business card for
 * whichever entry is tapped. The group comes from the launching intent. The "type" extra picks the
 * first tab to load. Users are fetched page by page on a background thread and come back through
 * mHandler, which clears the list for page one and appends for later pages. Resources come back as
 * XML through handler (and refreshHandler) and are parsed into rlist. The shared mIsLoading and
 * mLastItem fields let scrolling to the last loaded user trigger the next page once, until that
 * request ends.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.adapter.QuanziResouceAdapter;
import com.tormevex.cyej.adapter.QuanziUsersAdapter;
import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.QuanziListView;
import com.tormevex.cyej.task.UserInfoRunnable;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.QuanziVO;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

/**
 * 
 * @ClassName: QuanziManagerActivity 
 * @Description: 圈子管理界面
 *
 */
@SuppressLint("HandlerLeak")
public class QuanziManagerActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	/**
	 * Group passed in as the "selectvo" extra; its id builds every request URL.
	 */
	QuanziVO qvo;
	Button back;
	TextView quanzititle;
	RelativeLayout quanziTab;
	Button userLayout;
	Button resouceLayout;
	Button talk;
	ListView userListview;
	QuanziListView resouceListview;
	/**
	 * Resource rows shown by resouceAdapter; a tapped row's index is sent with the user-info
	 * lookup and read back in case 102.
	 */
	ArrayList<QuanziVO> rlist;
	ArrayList<QuanziVO> templist;
	/**
	 * All user pages loaded so far, in order; its size is compared with mLastItem to detect the
	 * end of the list.
	 */
	ArrayList<TransObject> userlist;
	LayoutInflater mInflater;
	DBLogic dblogic;
	TransObject noObject;
	QuanziResouceAdapter resouceAdapter;
	QuanziUsersAdapter usersAdapter;
	LinearLayout loadingLayout;
	/**
	 * Value of the "type" extra; "0" opens the users tab and "1" the resources tab, and any other
	 * value loads nothing at start.
	 */
	String tag = "";
	private final int RESOUCE_CODE = 102;
	private final String FIRST_PAGE = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Components must be built before views, since initialView needs loadingLayout and qvo,
		// and views before requestData, which styles the tab buttons.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzimanager);
		
		intitalComponents();
		
		initialHandler();
		
		initialView();
		
		initialListener();
		
		requestData();
	}
	
	/**
	 * Receives the results of background work, keyed by the code set on each Params.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// First page of users: parseUserData clears the old list before filling it.
			case 103:
				Params params = (Params) msg.obj;
				if (params != null && !TextUtils.isEmpty(params.getResult())) {
					parseUserData(params.getResult(), true);
				} else {
					ImeUtil.showToast(QuanziManagerActivity.this, "网络连接超时", 2000);
				}
				MyDialog.closeWaittingDialog();
				break;
			// Later page: results are appended; on failure mIsLoading is reset so a later scroll
			// can retry.
			case 104:
				Params param = (Params) msg.obj;
				if (param != null && !TextUtils.isEmpty(param.getResult())) {
					parseUserData(param.getResult(), false);
				} else {
					ImeUtil.showToast(QuanziManagerActivity.this, "网络连接超时", 2000);
					mIsLoading = false;
				}
				MyDialog.closeWaittingDialog();
				break;
			// User-info lookup from a resource click: caches the row's group name and the first
			// returned user's name under the row's usersFk, so the next click on that fk takes the
			// cached path.
			case 102:
				Params parameter = (Params) msg.obj;
				if (parameter != null) {
					ArrayList<TransObject> userList = (ArrayList<TransObject>) parameter.getList();
					if (userList != null && userList.size() > 0) {
						int index = parameter.getIndex();
						String fk = rlist.get(index).getUsersFk().toString();
						ArrayList<String> list = new ArrayList<String>();
						list.add(rlist.get(index).getGroupName());
						list.add(userList.get(0).getName());
						CYEJUtils.labelMap.put(fk, list);
					}
				} 
				break;
			}
			return false;
		}
	});
	
	/**
	 * Refills or extends userlist from the XML, then redraws the users tab.
	 */
	protected void parseUserData(String xml, boolean isFirstPage) {
		if (isFirstPage) {
			userlist.clear();
		}
		ParserXML.parserUserXML(xml, userlist);
		showQuanziUsers();
	}
	
	/**
	 * The intent extras are optional; without "type" the tag stays empty and requestData requests
	 * nothing.
	 */
	public void intitalComponents(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null && bundle.getSerializable("selectvo") != null){
			qvo = (QuanziVO)bundle.getSerializable("selectvo");
		}
		if(bundle != null && bundle.getString("type") != null){
			tag = bundle.getString("type");
		}
		rlist = new ArrayList<QuanziVO>();
		templist = new ArrayList<QuanziVO>();
		userlist = new ArrayList<TransObject>();
		noObject = new TransObject();
		mInflater = LayoutInflater.from(QuanziManagerActivity.this);
		// Footer shown under the resource list; inflated here because initialView attaches it.
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading,null);
		dblogic = new DBLogic(QuanziManagerActivity.this);
	}
	
	/**
	 * Highlights the chosen tab, shows its list, and loads page one of users or the resource list.
	 */
	public void requestData(){
		if(tag.equals("0")){
			userLayout.setBackgroundResource(R.drawable.zixun_title_hover);
			userLayout.setTextColor(this.getResources().getColorStateList(R.color.white));
			resouceLayout.setBackgroundResource(R.drawable.zixun_title);
			resouceLayout.setTextColor(this.getResources().getColorStateList(R.color.tab_text));
			userListview.setVisibility(View.VISIBLE);
			resouceListview.setVisibility(View.GONE);
			requestUsersData(FIRST_PAGE);
		} else if(tag.equals("1")){
			resouceLayout.setBackgroundResource(R.drawable.zixun_title_hover);
			resouceLayout.setTextColor(this.getResources().getColorStateList(R.color.white));
			userLayout.setBackgroundResource(R.drawable.zixun_title);
			userLayout.setTextColor(this.getResources().getColorStateList(R.color.tab_text));
			resouceListview.setVisibility(View.VISIBLE);
			userListview.setVisibility(View.GONE);
			requestResouceData();
		}
	}
	
	/**
	 * Both handlers treat msg.obj as XML and pass it to refreshResouce only when it is non-empty
	 * and not the "hasNet" marker.
	 */
	public void initialHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.obj != null && !"hasNet".equals(msg.obj.toString())){
					String xml = msg.obj.toString();
					if(!"".equals(xml) && !"hasNet".equals(xml)){
				        refreshResouce(xml);
					} 
				}
			}
		};
		refreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.obj != null && !"hasNet".equals(msg.obj.toString())){
					String xml = msg.obj.toString();
					if(!"".equals(xml) && !"hasNet".equals(xml)){
						refreshResouce(xml);
					} 
				}
			}
		};
	}
	
	public void requestResouceData() {
		Params param = new Params();
		// Always asks for page one; later pages are built from the URL prefix handed to
		// updateFootView.
		param.setUrl(URLHead.urlhead + "getGroupLabels.do?groupid="+qvo.getGroupId()+"&fk="+CYEJUtils.userid+"&mainPage=1");
		param.setRequestType("get");
		param.setCommonActivity(QuanziManagerActivity.this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	public void requestUsersData(String page) {
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "getUsersByGroupid.do?groupid=" + qvo.getGroupId() + "&mainPage=" + page);
		httpParams.setHandler(mHandler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(QuanziManagerActivity.this);
		httpParams.setShowBusy(true);
		// Page "1" replies as code 103 (replace the list); any other page as 104 (append).
		if (FIRST_PAGE.equals(page)) {
			httpParams.setCode(103);
		} else {
			httpParams.setCode(104);
		}
		new Thread(new BaseHTTPConnect(httpParams)).start();
	}
	
	/**
	 * The tab label shows the loaded count, which grows as pages are appended.
	 */
	public void showQuanziUsers(){
		userLayout.setText("圈内用户 (" + userlist.size() + ")");
		// The adapter is created once over userlist, so later calls only notify it of changes.
		if (usersAdapter == null) {
			usersAdapter = new QuanziUsersAdapter(this, userListview, userlist);
			userListview.setAdapter(usersAdapter);
		} else {
			usersAdapter.notifyDataSetChanged();
		}
		// Ends the page load started in onScrollStateChanged.
		mIsLoading = false;
	}
	
	/**
	 * Parses into templist and adopts it as rlist only when it holds more than one entry;
	 * otherwise the current rows stay.
	 */
	public void showResouce(String xml){
		templist.clear();
		ParserXML.parserResouceXML(xml, templist, true);
		if(templist.size() > 1){
			rlist = templist;
		} 
		if (resouceAdapter == null) {
			resouceAdapter = new QuanziResouceAdapter(this,rlist);
			resouceListview.setAdapter(resouceAdapter);
		} else {
			resouceAdapter.notifyDataSetChanged();
		}
		// The URL ends at "mainPage=" with no page number.
		resouceListview.updateFootView(rlist, URLHead.urlhead + "getGroupLabels.do?groupid="+qvo.getGroupId()+"&fk="+CYEJUtils.userid+"&mainPage=");
	}
	
	public void refreshResouce(String xml){
		// Parsing goes straight into rlist, so the rows already shown stay in place.
		ParserXML.parserResouceXML(xml, rlist, false);
		// The count comes from the last parsed entry and is shown only when rlist has more than
		// one entry.
		if(rlist.size() > 1 && rlist.get(rlist.size()-1) != null && rlist.get(rlist.size()-1).getUserCount() != null){
			resouceLayout.setText("产品资源 (" + rlist.get(rlist.size()-1).getUserCount() + ")");
		}
		if (resouceAdapter == null) {
			resouceAdapter = new QuanziResouceAdapter(this,rlist);
			resouceListview.setAdapter(resouceAdapter);
		} else {
			resouceAdapter.notifyDataSetChanged();
		}
		resouceListview.updateFootView(rlist, URLHead.urlhead + "getGroupLabels.do?groupid="+qvo.getGroupId()+"&fk="+CYEJUtils.userid+"&mainPage=");
	}
	
	public void initialView(){
		back = (Button)findViewById(R.id.back);
		quanzititle = (TextView)findViewById(R.id.quanzititle);
		
		quanziTab = (RelativeLayout)findViewById(R.id.quanziTab);
		userLayout = (Button)findViewById(R.id.userLayout);
		resouceLayout = (Button)findViewById(R.id.resouceLayout);
		
		// Each tab takes half the screen width, e.g. 1080 px gives 540 px per tab; if this fails
		// the layout widths are kept.
		try{
		     DisplayMetrics dm = new DisplayMetrics(); 
			 getWindowManager().getDefaultDisplay().getMetrics(dm); 
		     int screenWidth = dm.widthPixels; 
		
			ViewGroup.LayoutParams tablayoutParms = userLayout.getLayoutParams();
			tablayoutParms.width = screenWidth / 2;
			userLayout.setLayoutParams(tablayoutParms);
			tablayoutParms = resouceLayout.getLayoutParams();
			tablayoutParms.width = screenWidth / 2;
			resouceLayout.setLayoutParams(tablayoutParms);
		} catch(Exception e){
			
		}
		
		talk = (Button)findViewById(R.id.talk);
		userListview = (ListView)findViewById(R.id.userListview);
		
		resouceListview = (QuanziListView)findViewById(R.id.resouceListview);
		// The footer is added only if none exists, so the loading view is never attached twice.
		if(resouceListview.getFooterViewsCount() == 0) {
			resouceListview.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
		if(qvo != null && qvo.getGroupName() != null){
			quanzititle.setText(qvo.getGroupName());
		}
		
		// isSelf "1" shows the talk button and "0" hides it; other values keep the layout's
		// visibility.
		if(qvo != null && qvo.getIsSelf() != null){
			if(qvo.getIsSelf().equals("1")){
				talk.setVisibility(View.VISIBLE);
			} else if(qvo.getIsSelf().equals("0")) {
				talk.setVisibility(View.GONE);
			}
		}
	}
	
	public void initialListener(){
		back.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		resouceLayout.setOnClickListener(this);
		talk.setOnClickListener(this);
		userListview.setOnScrollListener(this);
		resouceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position check skips taps past the data, such as on the footer row.
				if(rlist != null && position < rlist.size() && rlist.get(position) != null && rlist.get(position).getGroupId() != null){
					String fk = rlist.get(position).getUsersFk().toString();
					TransObject transObject = new TransObject();
					transObject.setFk(fk);
					// When the fk is cached, this group's name is appended after a "、" separator
					// unless the label already contains it.
					if(CYEJUtils.labelMap.containsKey(fk)){
						String label = CYEJUtils.labelMap.get(fk).get(0);
						if(!label.trim().contains(rlist.get(position).getGroupName().trim())){
							CYEJUtils.labelMap.get(fk).set(0, label + "、" + rlist.get(position).getGroupName());
						}
					} else {
						// When the fk is not cached, the user is looked up on a background thread;
						// the position travels as the index so case 102 can find the row.
						ArrayList<TransObject> userList = new ArrayList<TransObject>();
						userList.add(transObject);
						Params httpParams = new Params();
						httpParams.setList(userList);
						httpParams.setHandler(mHandler);
						httpParams.setCode(102);
						httpParams.setIndex(position);
						new Thread(new UserInfoRunnable(httpParams)).start();
					}
					// The card opens at once, with a TransObject that holds only the fk.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectvo", transObject);
					intent.putExtras(bundle);
					intent.setClass(QuanziManagerActivity.this, BusinessCardActivity.class);
					startActivity(intent);
				}
			}
		});
		
		userListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TransObject transObject = userlist.get(arg2);
				// Entries without a name are ignored.
				if (transObject.getName() == null || "".equals(transObject.getName())) {
					return ;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectvo", transObject);
				intent.putExtras(bundle);
				intent.setClass(QuanziManagerActivity.this, BusinessCardActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		} else if(v.getId() == R.id.userLayout){
			userLayout.setBackgroundResource(R.drawable.zixun_title_hover);
			userLayout.setTextColor(this.getResources().getColorStateList(R.color.white));
			resouceLayout.setBackgroundResource(R.drawable.zixun_title);
			resouceLayout.setTextColor(this.getResources().getColorStateList(R.color.tab_text));
			resouceListview.setVisibility(View.GONE);
			userListview.setVisibility(View.VISIBLE);
			// Switching tabs fetches data only when that tab's list is still empty.
			if (userlist.size() == 0) {
				requestUsersData(FIRST_PAGE);
			}
		} else if(v.getId() == R.id.resouceLayout){
			resouceLayout.setBackgroundResource(R.drawable.zixun_title_hover);
			resouceLayout.setTextColor(this.getResources().getColorStateList(R.color.white));
			userLayout.setBackgroundResource(R.drawable.zixun_title);
			userLayout.setTextColor(this.getResources().getColorStateList(R.color.tab_text));
			resouceListview.setVisibility(View.VISIBLE);
			userListview.setVisibility(View.GONE);
			if(rlist.size() == 0){
				requestResouceData();
			}
		} else if(v.getId() == R.id.talk){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("fk", qvo.getUsersFk());
			bundle.putString("count", qvo.getUserCount());
			bundle.putString("groupid", qvo.getGroupId());
			bundle.putString("groupName", qvo.getGroupName());
			intent.putExtras(bundle);
			intent.setClass(this, MessageTalkActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any waiting dialog a pending request left open.
		if (MyDialog.mDialog != null) {
			MyDialog.closeWaittingDialog();
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible row, e.g. first 12 plus 8 visible gives 20, which equals
		// userlist.size() when the last user is on screen.
		mLastItem = firstVisibleItem + visibleItemCount;
	}
	
	private boolean mIsLoading;
	private int mLastItem;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Tells the adapter when scrolling stops or starts, and redraws when it stops.
		case SCROLL_STATE_IDLE:
			usersAdapter.setLoadState(true);
        	usersAdapter.notifyDataSetChanged();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
        	usersAdapter.setLoadState(false);
			break;
		case SCROLL_STATE_FLING:
			break;
		}
		
		// load the next page once the last loaded user becomes visible
		if (!mIsLoading && userlist.size() > 0 && mLastItem == userlist.size()) {
			TransObject transObject = userlist.get(userlist.size() - 1);
			// The last user's next value is the page to request, and "-1" means there are no more
			// pages.
			if (transObject != null && !TextUtils.isEmpty(transObject.getNext())){
				if ("-1".equals(transObject.getNext())) {
				} else {
					// mIsLoading blocks more requests until the page is shown or fails.
					mIsLoading = true;
					requestUsersData(transObject.getNext());
				}
			}
		}
	}
}
