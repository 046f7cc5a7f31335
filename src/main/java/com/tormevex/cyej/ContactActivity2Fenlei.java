/*
 * Loads the current user's groups for the current shanghui from the server and shows them in a
 * paged QuanziListView. requestQuanzi asks for page 1. handler parses the XML reply into templist,
 * makes that list qlist, and calls updateListView. updateListView rebuilds the adapter and gives
 * the list view the paging URL. refreshHandler parses later replies straight into qlist. Tapping a
 * row opens QuanziManagerActivity for a logged-in user, or LoginActivity otherwise. onCreate must
 * run intitalComponents first, because the handlers, the footer and the listener use the
 * preferences, inflater and lists it creates.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tormevex.cyej.adapter.QuanziAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.QuanziListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserRecommendXML;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.QuanziVO;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;
import java.util.Timer;

public class ContactActivity2Fenlei extends CommonActivity {

	InputMethodManager imm;
	
	DBLogic dblogic;
	TransObject cardTo;
	EditText searchKey;
	Button sousuo;
	RelativeLayout title;
	LinearLayout layout;

	Button in_group;
	Button close;

	QuanziListView quanziListview;
	ArrayList<QuanziVO> templist;
	ArrayList<QuanziVO> qlist;

	QuanziAdapter quanziAdapter;

	LinearLayout loadingLayout;
	LayoutInflater mInflater;

	Button zuye;
	Button search;
	LinearLayout searchbar;

	MyApplication myapplication;
	Timer timer;

	ParserRecommendXML prx;
	SharedPreferences sp;
	SharedPreferences.Editor editor;



	String key="";

	/**
	 * Read from preferences in requestQuanzi and reused in the paging URL, so the first page and
	 * later pages ask with the same date.
	 */
	String createdate = "";
	/**
	 * Fallback createdate, used when preferences hold no "createdate" entry.
	 */
	String datestr;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is kept from the default handling, so this screen does not finish itself on back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 更新Listview */
	private void updateListView(){
		// The first visible row and its pixel offset are saved before the adapter is replaced and
		// restored afterwards, so a refresh keeps the scroll place. With no child view the offset
		// is 0.
		int firstPos = quanziListview.getFirstVisiblePosition();
		View firstView = quanziListview.getChildAt(0);
		int firstTop = firstView == null ? 0 : firstView.getTop();
		quanziAdapter = new QuanziAdapter(this, qlist);
		quanziListview.setAdapter(quanziAdapter);
		quanziListview.setSelectionFromTop(firstPos, firstTop);
		// Unlike the first request, which ends in mainPage=1, this URL ends in "mainPage=" with no
		// number.
		quanziListview.updateFootView(qlist, URLHead.urlhead + "getGroups.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(ContactActivity2Fenlei.this)
				+ "&fk=" + CYEJUtils.userid + "&createdate=" + createdate
				+ "&mainPage=");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place when the window is built.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact2_fenlei);
		intitalComponents();
		initialHandler();
		initialView();
		initialListener();
		showData();
	}

	
	private void showData() {
		requestQuanzi();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void requestQuanzi() {
		// A saved "createdate" wins; otherwise datestr is used.
		createdate = sp.getString("createdate", datestr);
		Params param = new Params();
		param.setUrl(URLHead.urlhead + "getGroups.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(ContactActivity2Fenlei.this)
				+ "&fk=" + CYEJUtils.userid + "&createdate=" + createdate
				+ "&mainPage=" + 1);
		param.setRequestType("get");
		// The parent activity is cast to CommonActivity, so this screen is expected to run inside
		// a parent of that type.
		param.setCommonActivity((CommonActivity) getParent());
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void initialView() {
		quanziListview = (QuanziListView) findViewById(R.id.quanListview);

		// The loading footer is added only once and tagged "footview".
		if (quanziListview.getFooterViewsCount() == 0) {
			quanziListview.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}

	}

	@SuppressLint("HandlerLeak")
	private void initialHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null payload or the "hasNet" marker carries no data, so nothing is redrawn.
				if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
					return;
				}

				String xml = msg.obj.toString();
				if ("".equals(xml) || "hasNet".equals(xml)) {
					return;
				} else {
					showQuanzi(xml);
				}
			}

			private void showQuanzi(String xml) {
				// After the first reply, qlist and templist are the same object, so this clear
				// also empties qlist before the reload is parsed into it.
				templist.clear();
				// This call passes true, while the later-page parse in refreshHandler passes false
				// into the existing qlist.
				ParserXML.parserQuanziXML(xml, templist, true, editor);
				qlist = templist;
				updateListView();
			}
		};
		// QuanziListView sends the later pages here; they are added to the list.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && !"".equals(msg.obj.toString()) && !"hasNet".equals(msg.obj.toString())) {
					// Parsed into qlist itself, so a later page is added after the rows already
					// shown.
					ParserXML.parserQuanziXML(msg.obj.toString(), qlist, false, editor);
					updateListView();
				}
			}
		};

	}

	private void intitalComponents() {
		timer = new Timer();
		
		sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		mInflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) mInflater.inflate(
				R.layout.listloading, null);
		templist = new ArrayList<QuanziVO>();
		qlist = new ArrayList<QuanziVO>();
		myapplication = MyApplication.getInstance();
		prx = new ParserRecommendXML(this);
		dblogic = new DBLogic(this);
		cardTo = new TransObject();
		
		datestr = "1355068800000";
				
	}


	

	private void initialListener() {

		quanziListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the footer view has a position past the end of the list
				if (qlist == null || arg2 >= qlist.size() || qlist.get(arg2) == null) {
					return;
				}
				// A userid of "1" sends the user to LoginActivity instead of the group.
				if (CYEJUtils.userid.equals("1")) {
					Intent intent = new Intent(ContactActivity2Fenlei.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					QuanziVO qvo = qlist.get(arg2);
					// Rows without a group id do nothing when tapped.
					if (qvo.getGroupId() == null
							|| "".equals(qvo.getGroupId())) {
						return;
					}
					// The row is marked as not new and the list is redrawn before
					// QuanziManagerActivity starts.
					qlist.get(arg2).setIsNew("0");
					updateListView();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// QuanziManagerActivity gets the tapped group under "selectvo" and type "0".
					bundle.putSerializable("selectvo", qvo);
					bundle.putString("type", "0");
					intent.putExtras(bundle);
					intent.setClass(ContactActivity2Fenlei.this,
							QuanziManagerActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	
}
