/*
 * Lets the user pick contacts from a paged list fetched over HTTP, then opens a one-to-one chat,
 * creates a group chat, or adds the picks to an existing group. onCreate reads the intent extras,
 * builds shared state and requests page "1". Replies come back on mHandler, go through parseData
 * into mContactsList and are shown by the adapter; scrolling to the last row requests the next
 * page. commit turns publicCheckedUsers into comma-separated id lists and posts XML through
 * PublishBlogTask. handler or groupHandler then stores a local invitation, opens
 * MessageTalkActivity and broadcasts messagelogTag, which this activity's own ReceiverHandler also
 * handles.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.adapter.SearchResultAdapter;
import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.task.PublishBlogTask;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * HandlerLeak covers the anonymous Handler subclasses in initialHandler; SimpleDateFormat covers
 * the formatters built without a locale in insertChatTable.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class TalkChoiceActivity extends CommonActivity implements View.OnClickListener,
	AbsListView.OnScrollListener, TextWatcher {

    DBLogic dblogic;

    InputMethodManager imm;

    private LayoutInflater mInflater;

    private Button mSearch;

    private Button mCommit;

    private Button mClear;

    private EditText mSearchKey;

    private TextView mEmptyResult;

    private TextView mResultCount;

    private ListView mContactsListView;

    private SearchResultAdapter mAdapter;

    // Set in onScroll to first visible row plus visible row count, and compared with the list size
    // to tell when the end of the list is on screen.
    private int mLastItem;

    // True while a next-page request is in flight; cleared in setContactsAdapter after a parsed
    // reply, or in mHandler when a reply is empty.
    private boolean mIsLoading;

    private ArrayList<TransObject> mContactsList;

    // Filled only by a page-1 reply that finds it empty, which is normally the unfiltered load
    // from onCreate; searchEmpty restores the list from it.
    private ArrayList<TransObject> mDefultList;

    // Every contact seen on any page, keyed by getFk(). It is never cleared, so commit and
    // insertChatTable can still resolve names of picks made before a new search replaced the list.
    private HashMap<String, TransObject> mContactsMap;

    private HorizontalScrollView mHorizontalScrollView;

    private LinearLayout mAddChatLlyt;

    private RelativeLayout mContactsListRlyt;

    ReceiverHandler rh;

    // Preferences file "info": ReceiverHandler reads and writes per-group unread counts keyed by
    // group id, plus a "totalCount" key.
    SharedPreferences sp;

    // 存放所有选中人的标识
    public Set<String> publicCheckedUsers;

    // 存放已有群成员
    public Set<String> publicExistUsers;

    SharedPreferences.Editor editor;

    @Override
    public void onClick(View v) {
	// Search runs only for non-blank text and always starts at page "1". Clear's setText("") also
	// triggers afterTextChanged, which calls searchEmpty as well.
	switch (v.getId()) {
	case R.id.back:
	    if (publicCheckedUsers.size() > 0) {
		showSaveDialog();
	    } else {
		finish();
	    }
	    break;
	case R.id.commit:
	    commit();
	    break;
	case R.id.search:
	    String key = getSearchKey();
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

    // "是" runs commit, which can leave the screen open if the selection fails a check; "否"
    // discards the picks and closes.
    private void showSaveDialog() {
	final TipDialog tipDialog = new TipDialog(this);
	tipDialog.setTitle("操作提示：");
	tipDialog.setMessage("是否保存修改?");
	tipDialog.setPositiveButton("是", new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		tipDialog.diss();
		commit();
	    }
	});
	tipDialog.setNegativeButton("否", new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		tipDialog.diss();
		finish();
	    }
	});
	tipDialog.show();
    }

    // msg.what is the code set in requestContactsData: 103 replaces the list, 104 appends to it. A
    // null Params or empty result is treated as a timeout: the list is emptied and mIsLoading
    // reset so a later scroll can retry.
    private Handler mHandler = new Handler(new Handler.Callback() {

	public boolean handleMessage(Message msg) {

	    Params params = (Params) msg.obj;

	    if (params != null && !TextUtils.isEmpty(params.getResult())) {
		switch (msg.what) {
		case 103:
		    parseData(params.getResult(), params.getKey(), true);
		    break;
		case 104:
		    parseData(params.getResult(), params.getKey(), false);
		    break;
		}
	    } else {
		mIsLoading = false;
		mContactsList.clear();
		setResultBar();
		ImeUtil.showToast(TalkChoiceActivity.this, "网络连接超时", 2000);
	    }
	    // Runs on both paths, so the list area is hidden only when there are no rows and no picks.
	    setChatBar();
	    MyDialog.closeWaittingDialog();
	    return false;
	}

    });

    @Override
    public void afterTextChanged(Editable s) {
	// Blanking the box restores the default list without a request; typing never searches by
	// itself, only the search button does.
	if (TextUtils.isEmpty(getSearchKey())) {
	    mClear.setVisibility(View.GONE);
	    searchEmpty();
	} else {
	    mClear.setVisibility(View.VISIBLE);
	}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	    int totalItemCount) {
	// Example: rows 20 to 29 visible gives 30, which equals the size of a 30-row list, meaning its
	// last row is on screen.
	mLastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Touch-scrolling sets the adapter's load state to false; idle sets it back to true and
	// redraws the rows. Fling changes neither.
	switch (scrollState) {
	case OnScrollListener.SCROLL_STATE_IDLE:
	    mAdapter.setLoadState(true);
	    mAdapter.notifyDataSetChanged();
	    break;
	case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	    mAdapter.setLoadState(false);
	    break;
	}
	// mLastItem equals the list size when the last row is visible. mIsLoading blocks a second
	// request until a reply clears it. The last row's next value is the page to ask
	// for, and empty or "-1" means no more pages. Its key carries the search text, so later pages
	// continue the same search.
	if (!mIsLoading && mContactsList.size() > 0 && mLastItem == mContactsList.size()) {
	    TransObject to = mContactsList.get(mContactsList.size() - 1);
	    if (!TextUtils.isEmpty(to.getNext()) && !"-1".equals(to.getNext())) {
		mIsLoading = true;
		requestContactsData(to.getNext(), to.getKey());
	    }
	}
    }

    /**
     * 重写返回事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first key-down of a back press is intercepted, and only when picks are pending;
	// anything else goes to the default handling.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    if (publicCheckedUsers.size() > 0) {
		showSaveDialog();
		return true;
	    }
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Order matters: getIntentData sets all_fk before intExistUser reads it, intitalComponents
	// creates the sets and inflater, and initView binds mAddChatLlyt before initChatBar adds to
	// it.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.talkchoice);
	getIntentData();
	intitalComponents();
	initialHandler();
	initView();
	initListener();
	intExistUser();
	initChatBar();
	// An empty key selects the GET listing URL, so the first load is the unfiltered contact list.
	requestContactsData("1", "");
    }

    private void initChatBar() {
	// Adds the placeholder chip; addChat always inserts before the last child, so this placeholder
	// stays at the end of the row.
	View addChatView = mInflater.inflate(R.layout.add_chat_hs_item, null);
	ImageView profilePhoto = (ImageView) addChatView.findViewById(R.id.profile_photo);
	profilePhoto.setImageResource(R.drawable.chat_addp);
	mAddChatLlyt.addView(addChatView);
    }

    // publicCheckedUsers is not added to here, so the count refreshed below shows only what the
    // caller already put in the set. The tag lets removeChat find this chip with findViewWithTag.
    public void addChat(TransObject transObject) {
	View addChatView = mInflater.inflate(R.layout.add_chat_hs_item, null);
	TextView profileName = (TextView) addChatView.findViewById(R.id.name);
	ImageView profilePhoto = (ImageView) addChatView.findViewById(R.id.profile_photo);
	profileName.setText(transObject.getName());
	CYEJUtils.setProfilePhoto(this, profilePhoto, transObject);
	addChatView.setTag(transObject);
	addChatView.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (v.getTag() != null) {
		    TransObject to = (TransObject) v.getTag();
		    // Clicking a chip undoes the pick: the row is unselected, its id is dropped from the
		    // set and the chip is removed.
		    to.selected = false;
		    mAdapter.notifyDataSetChanged();
		    publicCheckedUsers.remove(to.getFk());
		}
		mAddChatLlyt.removeView(v);
		refreshCheckedNum();
	    }
	});
	// Index childCount - 1 puts the chip just before the placeholder; with only the placeholder
	// present it goes to index 0.
	mAddChatLlyt.addView(addChatView, mAddChatLlyt.getChildCount() - 1);
	scroll();
	refreshCheckedNum();
    }

    public void removeChat(TransObject transObject) {
	View childView = mAddChatLlyt.findViewWithTag(transObject);
	if (childView != null) {
	    mAddChatLlyt.removeView(childView);
	    refreshCheckedNum();
	}
    }

    private void refreshCheckedNum() {
	if (publicCheckedUsers.size() > 0) {
	    // Example: three picks show "完成(3)"; with none the button is disabled.
	    mCommit.setText("完成" + "(" + publicCheckedUsers.size() + ")");
	    mCommit.setEnabled(true);
	} else {
	    mCommit.setText("完成");
	    mCommit.setEnabled(false);
	}
    }

    private void scroll() {
	// Posted so the scroll runs after layout has measured the new chip; run at once, getWidth
	// would still give the old width.
	mHorizontalScrollView.post(new Runnable() {
	    public void run() {
		mHorizontalScrollView.smoothScrollTo(mAddChatLlyt.getWidth(), 0);
	    }
	});
    }

    // 为群组聊天已有用户初始化选中状态
    private void intExistUser() {
	// all_fk is a comma-separated id list; each id is recorded as an existing member, and
	// parseData marks matching rows selected. A value with no comma adds nothing.
	if (all_fk.contains(",")) {
	    String[] chat_fk = all_fk.trim().split(",");
	    for (int i = 0; i < chat_fk.length; i++) {
		publicExistUsers.add(chat_fk[i]);
	    }
	}
    }

    // Unregisters the receiver registered in intitalComponents; tipDialog is set only by commit's
    // empty-selection prompt.
    protected void onDestroy() {
	super.onDestroy();
	unregisterReceiver(rh);
	if (tipDialog != null) {
	    tipDialog.diss();
	}
    }

    // Page 1 replaces the list; later pages keep the existing rows. Every row, old ones included,
    // is rechecked against publicExistUsers and put again into mContactsMap. The result bar
    // changes only on the first page of a keyed search.
    protected void parseData(String xml, String key, boolean isFirstPage) {
	if (isFirstPage) {
	    mContactsList.clear();
	}
	ParserXML.parseContactsSearchXML(xml, key, mContactsList);
	for (int i = 0; i < mContactsList.size(); i++) {
	    TransObject transObject = mContactsList.get(i);
	    if (publicExistUsers.contains(transObject.getFk())) {
		transObject.setSelected(true);
	    }
	    mContactsMap.put(transObject.getFk(), transObject);
	}
	setContactsAdapter();
	if (isFirstPage) {
	    if (mDefultList.size() == 0) {
		mDefultList.addAll(mContactsList);
	    }
	    scrollTop();
	    if (!TextUtils.isEmpty(key)) {
		setResultBar();
	    }
	}
    }

    // Picked ids joined by commas in commit; on the existing-chat path temp_fk is appended. Sent
    // as the users of a new group and passed as "fk" to MessageTalkActivity.
    String fk = "";

    // Same ids as fk but never extended with temp_fk; addGroup sends it and insertChatTable builds
    // member names from it.
    String s_fk = "";

    int talkCount = 0;

    // Member count from the intent. Empty selects commit's new-chat path; any other value selects
    // the existing-chat path and is parsed as a number.
    String count = "";

    // Non-empty makes commit join this group instead of creating one; ReceiverHandler compares
    // incoming messages against it.
    String groupid = "";

    String temp_fk = "";

    String all_fk = "";

    // Each extra is copied only when present, otherwise the field stays "", so the later equals
    // checks never see null.
    private void getIntentData() {
	Bundle bundle = this.getIntent().getExtras();
	if (bundle != null && bundle.getString("groupid") != null) {
	    groupid = bundle.getString("groupid");
	}
	if (bundle != null && bundle.getString("count") != null) {
	    count = bundle.getString("count");
	}
	if (bundle != null && bundle.getString("fk") != null) {
	    temp_fk = bundle.getString("fk");
	}
	if (bundle != null && bundle.getString("all_fk") != null) {
	    all_fk = bundle.getString("all_fk");
	}
    }

    private void intitalComponents() {
	rh = new ReceiverHandler(this);
	rh.registerAction(CYEJUtils.messagelogTag);
	sp = this.getSharedPreferences("info",
		Context.MODE_PRIVATE);
	editor = sp.edit();
	dblogic = new DBLogic(this);
	mContactsList = new ArrayList<TransObject>();
	mDefultList = new ArrayList<TransObject>();
	mContactsMap = new HashMap<String, TransObject>();
	publicCheckedUsers = new HashSet<String>();
	publicExistUsers = new HashSet<String>();
	mInflater = getLayoutInflater();
    }

    private void initView() {
	mSearch = (Button) findViewById(R.id.search);
	mCommit = (Button) findViewById(R.id.commit);
	mClear = (Button) findViewById(R.id.clear);
	mSearchKey = (EditText) findViewById(R.id.search_name);
	mContactsListView = (ListView) findViewById(R.id.contacts_list);
	mEmptyResult = (TextView) findViewById(R.id.empty_result);
	mResultCount = (TextView) findViewById(R.id.result_count);
	mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.add_chat_hs);
	mAddChatLlyt = (LinearLayout) findViewById(R.id.add_chat_llyt);
	mContactsListRlyt = (RelativeLayout) findViewById(R.id.contacts_list_rlyt);
    }

    public void initListener() {
	findViewById(R.id.back).setOnClickListener(this);
	mCommit.setOnClickListener(this);
	mSearch.setOnClickListener(this);
	mClear.setOnClickListener(this);
	mSearchKey.addTextChangedListener(this);
	mContactsListView.setOnScrollListener(this);
    }

    // An empty key gives a GET on the listing URL; otherwise a POST to the search URL with the key
    // as the only SEARCH_POST_PARAMS value. The key is stored in Params so parseData tags rows
    // with it and next-page requests keep the same search. The request runs on a new thread and
    // replies through mHandler.
    private void requestContactsData(String page, String key) {
	Params httpParams = new Params();
	if (TextUtils.isEmpty(key)) {
	    httpParams.setUrl(String.format(ConstantData.CONTACTS_BY_PARAMS_URL, CYEJUtils
		    .getCurrentShangHuiId(this), page, "order%20by%20u.temp1%20asc"));
	    httpParams.setRequestType("get");
	} else {
	    httpParams.setUrl(String.format(ConstantData.CONTACTS_SEARCH_URL, CYEJUtils
		    .getCurrentShangHuiId(this), page, "order%20by%20u.temp1%20asc"));
	    httpParams.setParamNames(ConstantData.SEARCH_POST_PARAMS);
	    httpParams.setParamValues(new String[] { key });
	    httpParams.setKey(key);
	    httpParams.setRequestType("post");
	}
	// Page "1" gets code 103 (replace the list); any other page gets 104 (append).
	if ("1".equals(page)) {
	    httpParams.setCode(103);
	} else {
	    httpParams.setCode(104);
	}
	httpParams.setHandler(mHandler);
	httpParams.setCommonActivity(this);
	httpParams.setShowBusy(true);
	httpParams.setShowExceptionTip(true);
	new Thread(new BaseHTTPConnect(httpParams)).start();
    }

    // The adapter is created once over mContactsList itself, so later list changes need only
    // notifyDataSetChanged. Clearing mIsLoading here allows the next page after every parsed
    // reply.
    private void setContactsAdapter() {
	if (mAdapter == null) {
	    mAdapter = new SearchResultAdapter(this, mContactsListView, mContactsList);
	    mContactsListView.setAdapter(mAdapter);
	} else {
	    mAdapter.notifyDataSetChanged();
	}
	mIsLoading = false;
    }

    private String getSearchKey() {
	return mSearchKey.getText().toString().trim();
    }

    // 转义XML特殊字符
    private static String escapeXml(String text) {
	// htmlEncode turns & < > " ' into entities, so "A&B" becomes "A&amp;B"; null stays null.
	return text == null ? null : TextUtils.htmlEncode(text);
    }

    // Depends on commit having set fk. Posts the current user's id, escaped name and fk as members
    // to groups.do; handler receives the outcome.
    public void createChatGroup() {
	TransObject myinfo = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
	StringBuffer sb = new StringBuffer();
	sb.append("<?xml version='1.0' encoding='UTF-8' ?>");

	sb.append("<Page Update='true'>");
	sb.append("<fk>" + CYEJUtils.userid + "</fk>");
	sb.append("<name>" + escapeXml(myinfo.getName()) + "</name>");
	sb.append("<users>" + fk + "</users>");
	sb.append("</Page>");

	Params[] params = new Params[1];

	Params param0 = new Params();
	param0.setUrl(URLHead.urlhead + "groups.do");
	param0.setRequestType("post");
	param0.setParams(sb.toString());
	params[0] = param0;

	new Thread(new PublishBlogTask(params, this, handler)).start();
    }

    // Sends s_fk (new picks only) with the existing groupid to joingroups.do; groupHandler
    // receives the outcome.
    public void addGroup() {
	TransObject myinfo = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
	StringBuffer sb = new StringBuffer();
	sb.append("<?xml version='1.0' encoding='UTF-8' ?>");

	sb.append("<Page Update='true'>");
	sb.append("<fk>" + CYEJUtils.userid + "</fk>");
	sb.append("<name>" + escapeXml(myinfo.getName()) + "</name>");
	sb.append("<users>" + s_fk + "</users>");
	sb.append("<groupid>" + groupid + "</groupid>");
	sb.append("</Page>");

	Params[] params = new Params[1];

	Params param0 = new Params();
	param0.setUrl(URLHead.urlhead + "joingroups.do");
	param0.setRequestType("post");
	param0.setParams(sb.toString());
	params[0] = param0;

	new Thread(new PublishBlogTask(params, this, groupHandler)).start();
    }

    TipDialog tipDialog = null;

    public void initialHandler() {
	// The reply text is the new group id; only a value above 0 counts as success and becomes the
	// groupid stored and passed on. A null or "hasNet" reply does nothing.
	handler = new Handler() {
	    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
		    return;
		} else {
		    String str = msg.obj.toString();
		    if (Integer.parseInt(str) > 0) {
			// Example: three picks give talkCount 3 in commit, then 4 here.
			talkCount++;
			insertChatTable(str);
			// 跳转至群聊聊天界面
			Intent intent = new Intent(TalkChoiceActivity.this, MessageTalkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fk", fk);
			bundle.putString("count", talkCount + "");
			bundle.putString("groupid", str + "");
			intent.putExtras(bundle);
			startActivity(intent);
			// The broadcast also reaches this activity's own ReceiverHandler before finish
			// unregisters it in onDestroy.
			Intent intentTag = new Intent(CYEJUtils.messagelogTag);
			TalkChoiceActivity.this.sendBroadcast(intentTag);
			finish();
		    }

		}
	    }
	};

	// Success is only the exact text "joingrouptrue"; any other reply leaves the screen open.
	groupHandler = new Handler() {
	    public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
		    return;
		} else {

		    String str = msg.obj.toString();
		    if (str.equals("joingrouptrue")) {
			insertChatTable(groupid);
			// 跳转至群聊聊天界面
			Intent intent = new Intent(TalkChoiceActivity.this, MessageTalkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fk", fk);
			bundle.putString("count", talkCount + "");
			bundle.putString("groupid", groupid + "");
			intent.putExtras(bundle);
			startActivity(intent);
			Intent intentTag = new Intent(CYEJUtils.messagelogTag);
			TalkChoiceActivity.this.sendBroadcast(intentTag);
			finish();
		    }
		}
	    }
	};
    }

    // Writes an invitation message for the group through dblogic. Names come from s_fk ids found
    // in mContactsMap, joined by 、; ids missing from the map are skipped. Example: s_fk "7,9" with
    // names A and B gives "A、B".
    public void insertChatTable(String groupid) {
	new TransObject();
	String chat_name = "";
	TransObject myinfo = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
	String[] chat_fk = s_fk.trim().split(",");
	for (int i = 0; i < chat_fk.length; i++) {
	    TransObject temp = mContactsMap.get(chat_fk[i]);
	    if (temp != null) {
		if (!"".equals(chat_name)) {
		    chat_name += "、" + temp.getName();
		} else {
		    chat_name += temp.getName();
		}
	    }
	}
	myinfo.setAskid(CYEJUtils.userid);
	myinfo.setType("101");
	myinfo.setActiontype("101");

	myinfo.setContent(myinfo.getName() + "邀请" + chat_name + "一起聊天，希望大家多多交流。");
	myinfo.setGroupid(groupid);
	myinfo.setIsread("");
	myinfo.setFromfk(fk);
	myinfo.setReceivedid(fk);
	myinfo.setCount("0");
	// Time is stored twice: the short month-day form through setTime and the full timestamp
	// through setEmpty3.
	SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

	Date curDate = new Date(System.currentTimeMillis());
	String datestr = formatter.format(curDate);
	String aTime = formatter1.format(curDate);
	myinfo.setTime(datestr);
	myinfo.setEmpty3(aTime);
	myinfo.setAcceptorrefused("success");

	dblogic.insertMessageOne(myinfo);
	dblogic.addChat(myinfo);

    }

    private class ReceiverHandler extends BroadcastReceiver {
	Context context = null;

	public ReceiverHandler(Context con) {
	    context = con;
	}

	public void registerAction(String action) {
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(action);
	    context.registerReceiver(this, filter);
	}

	public void onReceive(Context context, Intent intent) {
	    // Cancels the service's notification and resets its number. If the service's last message
	    // has a type other than "1" and belongs to this group, it is marked read and its group
	    // count subtracted from totalCount, clamped at 0: totalCount 5 minus 3 gives 2, minus 7
	    // gives 0.
	    if (intent.getAction().equals(CYEJUtils.messagelogTag)) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(CYEJService.messageId);
		CYEJService.notification.number = 1;
		if (CYEJService.transObject != null && !CYEJService.transObject.getType().equals("1")) {
		    if (CYEJService.transObject.getGroupid().equals(groupid)) {
			// 已读状态,同时更新未读总数
			dblogic.markRead(CYEJService.transObject.getGroupid(),
				CYEJService.transObject.getType());
			int count = sp
				.getInt(CYEJService.transObject.getGroupid(), 0);
			int totalCount = sp.getInt("totalCount", 0);
			totalCount = totalCount - count;
			if (totalCount < 0) {
			    totalCount = 0;
			}
			editor.putInt(CYEJService.transObject.getGroupid(),
				0);
			editor.putInt("totalCount", totalCount);
			editor.commit();
		    }
		}
	    }
	}
    }

    // Both branches rebuild fk, s_fk and talkCount from publicCheckedUsers in the set's iteration
    // order. With count, fk gains temp_fk, count is added and up to 12 is allowed; the group is
    // joined if groupid is set, otherwise created. Without count, one pick opens a one-to-one chat
    // and two or more create a group.
    private void commit() {
	if (!"".equals(count)) {
	    talkCount = 0;
	    s_fk = "";
	    fk = "";
	    Iterator<String> itr = publicCheckedUsers.iterator();
	    while (itr.hasNext()) {
		String temp = itr.next();
		talkCount++;
		if (!"".equals(fk)) {
		    fk += "," + temp;
		    s_fk += "," + temp;
		} else {
		    fk += temp;
		    s_fk += temp;
		}
	    }
	    if ("".equals(fk)) {
		tipDialog = new TipDialog(this);
		tipDialog.setTitle("执行操作");
		tipDialog.setMessage("请选择用户!");
		tipDialog.setHiddenCancle();
		tipDialog.setPositiveButton("确定", null);
		tipDialog.show();
	    } else {
		fk = fk + "," + temp_fk;
		// Example: three picks with count "9" give 12, allowed; with count "10" they give 13 and
		// only the toast is shown.
		talkCount = talkCount + Integer.parseInt(count);
		if (talkCount <= 12) {
		    if (!"".equals(groupid)) {
			addGroup();
		    } else {
			createChatGroup();
		    }
		} else {
		    ImeUtil.showToast(this, "群成员数不能超过十二个，请重新选择。", 2000);
		}

	    }

	} else {

	    talkCount = 0;
	    s_fk = "";
	    fk = "";
	    Iterator<String> itr = publicCheckedUsers.iterator();
	    while (itr.hasNext()) {
		String temp = itr.next();
		talkCount++;
		if (!"".equals(fk)) {
		    fk += "," + temp;
		    s_fk += "," + temp;
		} else {
		    fk += temp;
		    s_fk += temp;
		}
	    }

	    if ("".equals(fk)) {
		tipDialog = new TipDialog(this);
		tipDialog.setTitle("执行操作");
		tipDialog.setMessage("请选择用户!");
		tipDialog.setHiddenCancle();
		tipDialog.setPositiveButton("确定", null);
		tipDialog.show();
	    } else {
		// No comma in fk means exactly one pick.
		if (fk.indexOf(",") == (-1)) {
		    TransObject userinfo = mContactsMap.get(fk);

		    // A pick missing from mContactsMap or without a name does nothing, and the screen
		    // stays open.
		    if (userinfo != null && !TextUtils.isEmpty(userinfo.getName())) {
			// 跳转至单聊聊天界面
			Intent intent = new Intent(this, MessageTalkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fk", fk);
			bundle.putString("name", userinfo.getName());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		    }
		} else {
		    // Example: 11 picks create the group; 12 show the limit toast.
		    if (talkCount <= 11) {
			createChatGroup();
		    } else {
			ImeUtil.showToast(this, "群成员数不能超过十二个，请重新选择。", 2000);
		    }
		}
	    }
	}
    }

    private void scrollTop() {
	// Posted through mHandler so the selection is applied after the adapter has redrawn the new
	// rows.
	mHandler.post(new Runnable() {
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
	    mContactsListRlyt.setVisibility(View.VISIBLE);
	    mEmptyResult.setVisibility(View.GONE);
	    // The first row's getCount supplies the number filled into R.string.result_count; an empty
	    // value hides the count line.
	    String count = mContactsList.get(0).getCount();
	    if (!TextUtils.isEmpty(count)) {
		mResultCount.setText(String.format(getResources().getString(R.string.result_count),
			count));
		mResultCount.setVisibility(View.VISIBLE);
	    } else {
		mResultCount.setVisibility(View.GONE);
	    }
	}
    }

    private void setChatBar() {
	if (mContactsList.size() == 0 && publicCheckedUsers.size() == 0) {
	    mContactsListRlyt.setVisibility(View.GONE);
	} else {
	    mContactsListRlyt.setVisibility(View.VISIBLE);
	}
    }

    // Restores mDefultList without a network request; the count line is always hidden because the
    // list is no longer a search result.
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
	// Run last so the list area reflects the restored rows and the current picks.
	setChatBar();
    }

}
