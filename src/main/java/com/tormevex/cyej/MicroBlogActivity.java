package com.tormevex.cyej;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.adapter.BlogHallAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.connection.PhoneServiceConnect;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MainBlogListView;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.BadgeView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 微播首页 BlogAcitivity
 */
@SuppressLint({ "HandlerLeak","ClickableViewAccessibility" ,"InflateParams"})
public class MicroBlogActivity extends CommonActivity implements View.OnClickListener, View.OnTouchListener {
	android.content.SharedPreferences.Editor editor;
	public BlogHallAdapter blog_mainlistItemAdapter;
	private TextView sended_blog_llyt;
	private TextView blog_message_llyt;
	private TextView browseMy;
	private TextView shanghui_llyt;
	MyApplication myapplication;
	LayoutInflater factory;
	RelativeLayout titleLayout;
	LinearLayout loadingLayout;
	LinearLayout registLayout;
	TextView name;
	TextView post;
	TextView company;
	String[] countStr;
	DBLogic dblogic;
	ImageView headpic;
	ImageGetterCache imageGetter;
	ArrayList<BlogVO> templist;
	ArrayList<BlogVO> bloglist;
	TransObject myObject;
	Button write;
	Button loginButton;
	Button registButton;
	Button xwrd;
	Button gxpt;
	Button jlfx;
	Button zyzs;
	Button fddg;
	Button jjzc;
	CheckBox ehome;
	CheckBox tiyan;
	MainBlogListView bloglistview;
	BadgeView commentBadge;
	BadgeView microBadge;
	BadgeView metionBadge;
	PopupWindow mPopupWindow1;
	String rid = "";
	SharedPreferences sp;
	int select = -1;
	LayoutInflater mInflater;
	/** 投资圈标题点击旁边的图标点击 */
	LinearLayout weiboLayout;
	TextView weibo_name;
	String xml = "";
	TipDialog tipDialog = null;
	boolean tiyanTag = false;
	private Button mHoloBtn;
	private BadgeView mHoloBadgeView;
	public Main mMainActivity;
	int height = 0;
	String blogUrl = "";
	/** 标识需要更新第position条**/
	private int updateListPosition = -1;
	Handler microCountHandler;
	private Handler requestCommentCountHandler;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog);
		// The order matters. The views and handlers must exist before the listeners and requests
		// use them. Header and footer are added before showData sets the adapter, and
		// showHoloBtnHint needs the badge created in initialView.
		intitalComponents();
		initialHandler();
		initialView();
		initialListener();
		initHearderView();
		showHoloBtnHint();
		showData();
	}
	
	private void showGuideImage(){
		if(!CYEJUtils.isGuided(this, MicroBlogActivity.this.getClass().getName())){
			final View view = getWindow().getDecorView().findViewById(R.id.micr);
			ViewParent viewParent = view.getParent();			
			// When the parent is not a FrameLayout, nothing is shown and the guide is not marked
			// as seen.
			if(viewParent instanceof FrameLayout){
				final FrameLayout frameLayout = (FrameLayout) viewParent;				
    			final View guideView = getLayoutInflater().inflate(R.layout.guide, null);
    			ImageView guideImage = (ImageView) guideView.findViewById(R.id.guide);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// The guide image is placed just under the title bar and overlaps it by 5 px.
				params.topMargin = height - 5;
				guideImage.setLayoutParams(params);
				guideImage.setImageResource(R.drawable.shanghuiqiehuan);
				guideView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						frameLayout.removeView(guideView);
						// The guide is recorded as seen per class name only after the user taps
						// it.
						CYEJUtils.setGuideState(getApplicationContext(), MicroBlogActivity.this.getClass().getName());
					}
				});
				frameLayout.addView(guideView);  
			}
		}		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mMainActivity.hideBlogCommentBox();
	}
	
	private void getTitleHeight(){
		
		// A title height measured earlier is kept in a static field and reused, so the layout
		// listener is needed only the first time.
		if(CYEJUtils.sTitleHeight>0){
			height = CYEJUtils.sTitleHeight;
			showGuideImage();
		}else{
			ViewTreeObserver vto = titleLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {   			 
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {     
					// The listener removes itself first, so the height is measured and the guide
					// is added only once, even though later layout passes happen.
					titleLayout.getViewTreeObserver(). removeGlobalOnLayoutListener(this);   
					CYEJUtils.sTitleHeight = titleLayout.getHeight();
					height = titleLayout.getHeight();
					showGuideImage();
				}   
			});
		}
			
	}
	

	@SuppressLint("NewApi")
	public void intitalComponents() {
		// Each action is registered with its own filter on the same receiver. The single
		// unregisterReceiver(rh) in onDestroy removes all of these registrations.
		rh  = new ReceiverHandler(this);
		rh.registerAction(CYEJUtils.switchShangHuiTag);
		rh.registerAction(CYEJUtils.microblogTag);
		rh.registerAction(CYEJUtils.sendWeiboTag);
		rh.registerAction(CYEJUtils.microHiddenTag);
		rh.registerAction(CYEJUtils.microShowTag);
		
		rh.registerAction(CYEJUtils.microTag);		
		rh.registerAction(CYEJUtils.loginTag);
		rh.registerAction(CYEJUtils.microAdvTag);	
		rh.registerAction(CYEJUtils.microUpdateCountTag);	
		rh.registerAction(CYEJUtils.showBlogMsgTag);
		rh.registerAction(CYEJUtils.clearMsgTipsTag);
		templist = new ArrayList<BlogVO>();
		bloglist = new ArrayList<BlogVO>();
		myObject = new TransObject();
		countStr = new String[5];
		imageGetter=new ImageGetterCache();
		CYEJUtils.MyInfo(MicroBlogActivity.this);
		sp = CYEJUtils.getShared(MicroBlogActivity.this);
		editor = sp.edit();
		myapplication = MyApplication.getInstance();
		dblogic = new DBLogic(this);
		factory = LayoutInflater.from(this);
		mInflater = LayoutInflater.from(this);
		popUi = LayoutInflater.from(MicroBlogActivity.this).inflate(R.layout.microblog_pop_ui, null);
		// This slides the popup menu down from -360 to 0 over 500 ms. It is created once and
		// restarted on every open.
		oA = ObjectAnimator.ofFloat(popUi, "translationY", new float[] { -360, 0 }).setDuration(500);
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading, null);	
		myObject = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		// getParent() is cast to Main, so this activity must run embedded in a Main parent. This
		// is set last, but before showHoloBtnHint and onStop use it.
		mMainActivity = (Main) getParent();
		
	}

	public void initialView() {
		sended_blog_llyt = (TextView) popUi.findViewById(R.id.sended_blog_llyt);
		blog_message_llyt = (TextView) popUi.findViewById(R.id.blog_message_llyt);
		browseMy = (TextView) popUi.findViewById(R.id.browseMy);
		shanghui_llyt = (TextView) popUi.findViewById(R.id.shanghui_llyt);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		write = (Button) findViewById(R.id.write);
		bloglistview = (MainBlogListView) findViewById(R.id.blogmainlist);
		mHoloBtn = (Button) findViewById(R.id.holo);
		mHoloBadgeView = new BadgeView(this, mHoloBtn);
		mHoloBadgeView.setBackgroundResource(R.drawable.prompt_scale);
		mHoloBadgeView.setBadgePosition(5);
		mHoloBadgeView.setBadgeMargin(0);		
		weiboLayout = (LinearLayout) findViewById(R.id.weibo_switch);
		weibo_name = (TextView) findViewById(R.id.weibo_name);			
		// The "shid" value "1" shows the default name. A missing value falls back to "id" and then
		// to the stored name, which itself defaults to the same default name.
		if (sp.getString("shid", "id").equals("1")) {
			weibo_name.setText("投资圈");
		} else {
			weibo_name.setText(sp.getString("shanghuiName", "投资圈"));
		}
		
	}
	
	private TextView mGalleryTitle;
	/** 存储画廊的缓存文件名字 */
	private final String BLOG_GALLERY_CACHE_NAME = "blog_gallery";
	private TextView mMsgCount;
	LinearLayout layout;
	private void initHearderView() {
		layout = (LinearLayout) mInflater.inflate(R.layout.bloghall_head, null);
		mMsgCount = (TextView) layout.findViewById(R.id.msg_count);
		mMsgCount.setOnClickListener(this);
		
		bloglistview.addHeaderView(layout);
		// The footer is added at most once and tagged "footview".
		if (bloglistview.getFooterViewsCount() == 0) {
			bloglistview.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
		initHearderViewData();
	}
	
	private void initHearderViewData() {		
		showMsgCount();
	}
	
	private void showMsgCount() {
		String count = sp.getString("comment", "0");
		if(Integer.parseInt(count) > 0){
			mMsgCount.setVisibility(View.VISIBLE);
			mMsgCount.setText(String.format(getResources().getString(R.string.unread_msg), count));
		}
	}
	
	public void showData() {
		ArrayList<BlogVO> sendCache = dblogic.queryCache("blog_sending");
		// clear() empties the old list object, and templist then points to the new list read from
		// the cache.
		templist.clear();
		templist = dblogic.queryCache("micro");
		// When cached posts exist, they are shown at once and refreshed quietly with no busy
		// indicator or error tip. An empty cache instead triggers a visible request.
		if (templist.size() > 0) {
			bloglist.clear();
			bloglist.addAll(sendCache);
			bloglist.addAll(templist);
			updateBlogMainList();
			silentRequestBlogData();
		} else {
			// 从服务器获取数据
			requestBlogData();
		}
	}	
	   
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
		if (tipDialog != null) {
			tipDialog.diss();
		}
		if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
			mPopupWindow1.setFocusable(false);
			mPopupWindow1.dismiss();
		}
	}

	/**
	 * 请求服务器，查询个人中心信息
	 */
	public void tranRecord() {
		Params p = new Params();
		Params[] ps = { p };
		p.setUrl(URLHead.urlhead + "getMyCenter.do");
		p.setRequestType("get");
		p.setParams("");
		new PhoneServiceConnect().newConnectTask(ps, this);
	}

	/**
	 * 请求服务器微播数据
	 */
	public void requestBlogData() {
		rid = sp.getString("rid", "");
		blogUrl = String.format(ConstantData.BLOG_URL, CYEJUtils.getCurrentShangHuiId(MicroBlogActivity.this), CYEJUtils.userid, 1);
		Params param=new Params();
		param.setRequestType("get");
		param.setCommonActivity(this);
		param.setUrl(blogUrl);
		param.setHandler(microHandler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();		
	}
	
	/**
	 * 静默从服务器获取数据
	 */
	public void silentRequestBlogData() {
		rid = sp.getString("rid", "");
		blogUrl = String.format(ConstantData.BLOG_URL, CYEJUtils.getCurrentShangHuiId(MicroBlogActivity.this), CYEJUtils.userid, 1);
		Params param=new Params();
		param.setRequestType("get");
		param.setCommonActivity(this);
		param.setUrl(blogUrl);
		param.setHandler(smicroHandler);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		new CommonHTTPCommunication(param).startCommonHttpConnect();		
	}
	
	public void requestGalleryData() {
		Params httpParams = new Params();
		httpParams.setUrl(String.format(ConstantData.BLOG_GALLERY_URL, CYEJUtils.getCurrentShangHuiId(this), CYEJUtils.userid));
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setHandler(mHandler);
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();	
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.obj !=null){
				String info = msg.obj.toString();
				if(!TextUtils.isEmpty(info)){
					if(!"hasNet".equals(info)){
					}
				}
			}
			return false;
		}
	});
	String[] adv_str;

	public void initialHandler() {
		microHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					if (!"".equals(info)) {
						// Empty replies and replies equal to "hasNet" are ignored. Both list
						// handlers pass tipFlag false, so no refresh tip is shown from them.
						if (!"hasNet".equals(info)) {
							initialBlogMainList(info,false);	
						}
					}
				}
			}
		};
		
		smicroHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					if (!"".equals(info)) {
						if (!"hasNet".equals(info)) {
							initialBlogMainList(info,false);	
						}
					}
				}
			}
		};

		imageAdvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					if (!"".equals(info)) {
						if (!"hasNet".equals(info)) {
							refreshBlogMainList(info);							
						}
					}
				}
			}
		};
		countHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					if (!"hasNet".equals(msg.obj.toString())) {
						if (msg.obj.toString().equals("tip")) {
							showRefreshTip();
						}
					}
				}
			}
		};

		microCountHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					if (!"hasNet".equals(msg.obj.toString())) {
						String info = msg.obj.toString();
						if (!"".equals(info)) {
							if (!"hasNet".equals(info)) {
							}
						}
					}
				}
			}
		};
		requestCommentCountHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					if (!"hasNet".equals(msg.obj.toString())) {
						String xml = (String) msg.obj;
						updateCommentCount(xml);							
					}
				}
			}
		};	
		
	}

	public void initialPopup(LinearLayout layout) {
		mPopupWindow1 = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow1.setAnimationStyle(R.style.PopupAnimation);
		CYEJUtils.fixPopupWindow(mPopupWindow1);
	}

	public void showRefreshTip() {
		LinearLayout mPopupLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.tip, null);
		TextView microtip = (TextView) mPopupLayout.findViewById(R.id.microtip);
		// A service count of "0" shows the no-update text instead of a number.
		if (!"0".equals(CYEJService.microcount)) {
			microtip.setText("获取" + CYEJService.microcount + "条新微播");
		} else {
			microtip.setText("没有更新数据");
		}
		if (mPopupWindow1 == null) {
			initialPopup(mPopupLayout);
		} else {
			mPopupWindow1.setContentView(mPopupLayout);
		}
		// The popup is not shown while the activity is finishing, because its window may no longer
		// be valid.
		if (!MicroBlogActivity.this.isFinishing()) {
			mPopupWindow1.update();
			mPopupWindow1.showAsDropDown(titleLayout);
			mPopupWindow1.setFocusable(true);
			// The tip closes itself after 1.5 s. The dismiss is posted back to the UI thread
			// because a PopupWindow must be changed there.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								mPopupWindow1.setFocusable(false);
								mPopupWindow1.dismiss();
							}
						});
					}
				}
			});
			thread.start();
		}
	}

	public void updateBlogMainList() {
		if (blog_mainlistItemAdapter == null) {
			// The adapter keeps a reference to bloglist. Elsewhere bloglist is only changed in
			// place (clear, add, addAll) and never reassigned, which keeps the adapter in step.
			blog_mainlistItemAdapter = new BlogHallAdapter(MicroBlogActivity.this, bloglistview, bloglist);			
			bloglistview.setAdapter(blog_mainlistItemAdapter);
		}else{
			// Fold state held by the adapter is reset every time the list contents are replaced.
			blog_mainlistItemAdapter.publicFoldArray.clear();
			blog_mainlistItemAdapter.notifyDataSetChanged();
		}
		// The third format argument is an empty string here, while the request methods pass 1.
		bloglistview.updateFootView(bloglist, String.format(ConstantData.BLOG_URL, CYEJUtils.getCurrentShangHuiId(this), CYEJUtils.userid, ""), true , imageGetter);
	}

	/**
	 * 将新获取的微播追加到列表中
	 */
	public void refreshBlogMainList(String xml) {
		templist.clear();
		// 解析从网络请求到XML值得方法
		ParserBlogXML.parserBlogMainXML(xml, templist);
		bloglist.addAll(templist);
		blog_mainlistItemAdapter.notifyDataSetChanged();
		bloglistview.updateFootView(bloglist, String.format(ConstantData.BLOG_URL, 
				CYEJUtils.getCurrentShangHuiId(this), CYEJUtils.userid, ""), true, imageGetter);
	}

	/**
	 * 微播首次点击 展示最新提示标签 缓存bloglist到数据库
	 */
	public void initialBlogMainList(String xml, boolean tipFlag) {
		ArrayList<BlogVO> sendCache = dblogic.queryCache("blog_sending");
		//当用户切换商会时，需要从待发送的微博中删除其他的微博，避免向其他微博圈发送消息
		for(int i =0;i<sendCache.size();i++){
			String shid = sendCache.get(i).getShid();
			// An entry with an empty shid is dropped as well. This filters only the list read
			// here; the "blog_sending" cache itself is not rewritten in this method.
			if(TextUtils.isEmpty(shid) || !CYEJUtils.getCurrentShangHuiId(this).equals(shid)){
				sendCache.remove(i);
				i--;
			}			
			
		}
		templist.clear();
		// 解析从网络请求到XML值得方法
		ParserBlogXML.parserBlogMainXML(xml, templist);
		// Pending posts go first and server posts after them, so unsent posts stay at the top of
		// the list.
		bloglist.clear();
		bloglist.addAll(sendCache);
		bloglist.addAll(templist);
		// The "micro" cache is rewritten only when the reply parsed to at least one item, so an
		// empty parse keeps the previous cache.
		if (templist.size() > 0) {
			insertCache();	
		}		
		// This activity's own receiver listens for microblogTag, so this broadcast also re-runs
		// showHoloBtnHint and showMsgCount here.
		_sendBroadcast();
		updateBlogMainList();
		tipRefreshCount(tipFlag);
	}
	
	/**
	 * 将新发送的微播提交到服务器成功后，插入到microblog缓存中
	 * @param blogVO 成功发送到服务器的微播
	 */
	private void insertSingleBlogCache(BlogVO blogVO){
		// A post confirmed by the server is put at the head of the cached list, and the whole list
		// is written back.
		ArrayList<BlogVO> list = dblogic.queryCache("micro");
		list.add(0,blogVO);
		dblogic.insertCache("micro", list);
	}
	
	/**
	 * 根据rid从缓存中删除微播
	 */
	public void deleteSingleBlogCache(String rid) {
		ArrayList<BlogVO> list = dblogic.queryCache("micro");
		// Only the first entry with a matching rid is removed.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getRid().equals(rid)){
				list.remove(i);
				break;
			}
		}
		dblogic.insertCache("micro", list);
	}	
	
	/**
	 * 删除发送失败的缓存微博
	 */
	public void deleteFailCacheBlog(long time){
		ArrayList<BlogVO> cache = dblogic.queryCache("blog_sending");
		if(cache!=null){
			// A pending post is identified by its send time, and only the first match is removed.
			for (int i = 0; i < cache.size(); i++) {
				BlogVO bvo = cache.get(i);
				if(bvo!=null && bvo.getSendTime()==time){
					cache.remove(i);
					break;
				}
			}
			dblogic.insertCache("blog_sending", cache);
		}
	}
	
	private void updateBlogData() {
		ArrayList<BlogVO> sendCache = dblogic.queryCache("blog_sending");
		templist.clear();
		templist = dblogic.queryCache("micro");
		if (templist.size() > 0) {
			bloglist.clear();
			bloglist.addAll(sendCache);
			bloglist.addAll(templist);
			updateBlogMainList();
		}
	}

	/**
	 * 缓存最新的数据 缓存查询关键字为micro
	 * 
	 */
	public void insertCache() {
		// Only templist, the latest server page, is stored, so pending posts never enter the
		// "micro" cache. The unread counter is reset to 0 in the service and in preferences.
		if (bloglist.size() > 0) {
			dblogic.insertCache("micro", templist);
		}
		CYEJService.micro = 0;
		editor.putString("micro", "0");
		editor.commit();
		showHoloBtnHint();		
	}

	/**
	 * 检查是否显示首页Holo按钮的提示
	 */
	public void showHoloBtnHint() {
		// toggle() flips visibility, so it is called only when the badge's current state differs
		// from the wanted one.
		if (mMainActivity.showHoloHint()) {
			if (!mHoloBadgeView.isShown()) {
				mHoloBadgeView.toggle();
			}
		} else {
			if (mHoloBadgeView.isShown()) {
				mHoloBadgeView.toggle();
			}
		}
	}

	/**
	 * 发送广播至监听服务项
	 */
	public void _sendBroadcast() {
		Intent intent = new Intent(CYEJUtils.microblogTag);
		sendBroadcast(intent);
	}

	/**
	 * 提示现在进入的界面中重新获取信息
	 * 
	 * @param tipFlag
	 */
	public void tipRefreshCount(boolean tipFlag) {
		if (tipFlag) {
			Message msg = countHandler.obtainMessage();
			msg.obj = "tip";			
			countHandler.sendMessage(msg);
		}
	}

	@SuppressLint("ResourceAsColor")
	public void initialListener() {
		// 点击事件
		sended_blog_llyt.setOnClickListener(this);
		blog_message_llyt.setOnClickListener(this);
		browseMy.setOnClickListener(this);
		shanghui_llyt.setOnClickListener(this);

		write.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		mHoloBtn.setOnClickListener(this);
		bloglistview.setOnTouchListener(this);
		bloglistview.setonRefreshListener(new MainBlogListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						requestGalleryData();
						new GetDataTask().execute();
					}
				});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			rid = sp.getString("rid", "");

			blogUrl = String.format(ConstantData.BLOG_URL, CYEJUtils.getCurrentShangHuiId(MicroBlogActivity.this), CYEJUtils.userid, 1);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(blogUrl);
			// The connect and read timeouts are both 10 s.
			HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
			xml = "";
			try {
				// On an exception, xml stays "", so no earlier reply is returned.
				xml = httpClient.execute(request, new BasicResponseHandler());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				if (!"hasNet".equals(result)) {
					initialBlogMainList(result, false);
				}
			}
			bloglistview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.msg_count:			
			intent = new Intent(this,BlogMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.holo:
			mMainActivity.switchMyInfoMenu();
			showPopWindows(v);
			break;
		case R.id.shanghui_llyt:
			intent = new Intent(this,ShangHuiSwitchActivity.class);
			startActivity(intent);
			hitpop();
			break;
		case R.id.sended_blog_llyt:
			intent = new Intent(this, SpecialBlogActivity.class);
			intent.putExtra("type", 1);
			
			startActivity(intent);
			break;
		case R.id.blog_message_llyt:
			intent = new Intent(this,BlogMessageActivity.class);
			intent.putExtra("date", "0");
			startActivity(intent);
			break;
		case R.id.browseMy:
			intent = new Intent(this,BrowseMyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.write:
			sendBlog();
			break;
		case R.id.weibo_switch:
			intent = new Intent(this, ShangHuiSwitchActivity.class);
			startActivity(intent);
			break;
		}

	}
	private PopupWindow poWindow;
	private View popUi;
	private ObjectAnimator oA;
	
	@SuppressLint("NewApi")
	private void showPopWindows(View v) {		
		// A new window is created for every open, but it wraps the same popUi view each time.
		poWindow = new PopupWindow(popUi, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);

		// 为了点击popUi之外的空白 popupwindow消失
		ColorDrawable dw = new ColorDrawable(0x00000000);
		poWindow.setBackgroundDrawable(dw);

		poWindow.setFocusable(true);
		poWindow.showAsDropDown(v);
		
		// 为popUi添加一个显示的动画
		oA.setInterpolator(new BounceInterpolator());
		oA.start();
	}

	/**
	 * 隐藏弹出菜单
	 */
	private void hitpop() {
		poWindow.dismiss();
	}

	@SuppressWarnings("deprecation")
	private void sendBlog() {
	
		
		try {
			ConnectivityManager cm = (ConnectivityManager) this .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A null active network means no connection. The dialog is shown and publishing stops.
			// An exception in this check is only logged, and the flow continues.
			if(info==null){																	
				tipDialog = new TipDialog(this );
				tipDialog.setTitle("创业e家提醒:");
				tipDialog.setMessage("很抱歉，当前无网络信号！");
				tipDialog.setHiddenCancle();
				tipDialog.setPositiveButton("确定", null);
				tipDialog.show();
				return;			
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
			// A userid of "1" is sent to the login screen instead of the publish screen.
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				ImeUtil.showToast(MicroBlogActivity.this, "请登录后再操作！", 2000);
			} else {
				Intent intent = new Intent(this, PublishMicroBlogActivity.class);
				startActivity(intent);
			}
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns false without calling super, so the default back handling does not
		// run for this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截后退键

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	ReceiverHandler rh;

	public class ReceiverHandler extends BroadcastReceiver {
		Context context = null;
		public ReceiverHandler(Context context){
			this.context = context;
		}
		/**
		 * 注册接收器
		 * @param actionName
		 */
		public void registerAction(String actionName){
			IntentFilter filter = new IntentFilter();
			filter.addAction(actionName);
			context.registerReceiver(this, filter); 
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals(CYEJUtils.microblogTag)) { // 广播
				showHoloBtnHint();
				showMsgCount();
			}else if (intent.getAction().equals(CYEJUtils.switchShangHuiTag)) {
				mMainActivity.refreshActivity();
						
			}else if (intent.getAction().equals(CYEJUtils.microTag)) {
				Bundle bundle = intent.getExtras();
				String rid = "";
				long time = 0;
				if(bundle!=null){
					rid = (String)bundle.get("rid");
					time = (Long) bundle.get("time");
				}				
				// A non-empty rid means a pending post was accepted. It is matched by send time,
				// marked with state 0, given its rid and cached, and the method returns after the
				// first match. Without a rid, the list is reloaded from both caches.
				if(!TextUtils.isEmpty(rid)){
					for (int i = 0; i < bloglist.size(); i++) {
						BlogVO bvo = bloglist.get(i);
						if(bvo.getSendTime() == time){
							bvo.setSendState(0);
							bvo.setRid(rid);							
							blog_mainlistItemAdapter.notifyDataSetChanged();
							insertSingleBlogCache(bvo);
							return;
						}
					}
					
				}else{
					updateBlogData();
				}				
			} else if (intent.getAction().equals(CYEJUtils.loginTag)) {
				CYEJUtils.MyInfo(MicroBlogActivity.this);
				myObject = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);		
			} else if (intent.getAction().equals(CYEJUtils.sendWeiboTag)) {
				final BlogVO bo = (BlogVO) intent.getSerializableExtra("object");
				if(bo!=null){
					bloglist.add(0, bo);
					// setSelection is posted, so it runs after updateBlogMainList below has
					// refreshed the adapter.
					handler.post(new Runnable() {
						@Override
						public void run() {
							bloglistview.setSelection(0);
						}
					});					
					updateBlogMainList();
				}
			} else if (intent.getAction().equals(CYEJUtils.microAdvTag)) {

			} else if (intent.getAction().equals(CYEJUtils.microUpdateCountTag)) {	
			}else if (intent.getAction().equals(CYEJUtils.showBlogMsgTag)) {
				showMsgCount();
			}else if(intent.getAction().equals(CYEJUtils.clearMsgTipsTag)){
				mMsgCount.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// It returns false so the list still gets the touch and keeps scrolling.
		mMainActivity.hideBlogCommentBox();
		return false;
	}
	
	private void requestCount(){
		Params httpParams = new Params();
		// updateListPosition must be a valid index into bloglist, not the initial -1.
		httpParams.setUrl(URLHead.urlhead + "findRelComCount.do?thisRid="
				+ bloglist.get(updateListPosition).getRid() + "&thatRid="
				+ bloglist.get(updateListPosition).getRelrid());
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setHandler(requestCommentCountHandler);
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();			
	}
	
	private void updateCommentCount(String xml){
		// The parser stores its result in CYEJUtils.commentCount, which is read on the next line.
		ParserBlogXML.parserCountXML(xml, this);
		String count = CYEJUtils.commentCount;
		BlogVO vo = bloglist.get(updateListPosition);
		vo.setRelCount(count);
		bloglist.set(updateListPosition, vo);
		blog_mainlistItemAdapter.publicFoldArray.clear();
		blog_mainlistItemAdapter.notifyDataSetChanged();
	}
	
}
