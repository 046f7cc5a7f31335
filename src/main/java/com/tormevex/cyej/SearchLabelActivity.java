/*
 * Searches labels by keyword, lists the matching entries and opens a business card for a tapped
 * entry. onCreate must create rlist and the timer before initialView uses the timer, and it sets
 * up the handlers before any request can be sent. A search POSTs the keyword for page 1 on a
 * background thread. The reply reaches handler, which rebuilds rlist and the adapter through
 * refreshResouce, while replies on refreshHandler go to pageResouce, which appends to the same
 * rlist. Tapping a row fills the shared CYEJUtils.labelMap cache, either at once or later when
 * UserInfoRunnable answers through mHandler.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.tormevex.cyej.adapter.QuanziResouceAdapter;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.connection.SearchLabelHTTPConnect;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.SearchLabelListView;
import com.tormevex.cyej.task.UserInfoRunnable;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.QuanziVO;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchLabelActivity extends CommonActivity implements View.OnClickListener {

	DBLogic dblogic;

	SearchLabelListView resouceListview;

	QuanziResouceAdapter resouceAdapter;

	ArrayList<QuanziVO> rlist;

	Button back, refresh, sousuo;

	EditText searchKey;

	String key = "";
	Timer timer;
	/**
	 * Receives the UserInfoRunnable result on the main thread and caches it in labelMap under the
	 * user's fk. Returning false lets Handler's own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Params params = (Params) msg.obj;
			if (params != null) {
				// Only the first entry is read, because onItemClick sends one user per request.
				ArrayList<TransObject> userList = (ArrayList<TransObject>) params.getList();
				if (userList != null && userList.size() > 0) {
					// The tapped row's fk and label travel with the request: rlist may have changed since.
					String fk = userList.get(0).getFk();
					ArrayList<String> list = new ArrayList<String>();
					// Index 0 holds the group label and index 1 the user name; onItemClick reads
					// and extends index 0.
					list.add(params.getKey());
					list.add(userList.get(0).getName());
					CYEJUtils.labelMap.put(fk, list);
				}

			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlabel);

		intitalComponents();
		initialHandler();
		initialView();
		initialListener();
	}

	/**
	 * 初始化组件
	 */
	public void intitalComponents() {
		dblogic = new DBLogic(this);
		rlist = new ArrayList<QuanziVO>();
		// Needed before initialView, which schedules the keyboard task on this timer.
		timer = new Timer();
	}

	/**
	 * 初始化View
	 */
	public void initialView() {
		back = (Button) findViewById(R.id.back);
		refresh = (Button) findViewById(R.id.refresh);
		sousuo = (Button) findViewById(R.id.sousuo);
		searchKey = (EditText) findViewById(R.id.searchKey);
		resouceListview = (SearchLabelListView) findViewById(R.id.resouceListview);

		// key is still empty at creation, so the search box starts blank.
		searchKey.setText(key);
		// After 800 ms, once the layout is up, the soft keyboard is toggled from the timer's
		// thread. Because it is a toggle, it shows the keyboard when hidden.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 800);
	}

	/**
	 * 从服务器请求资源数据
	 */
	public void requestResouceData() {
		Params param = new Params();
		// The first request always asks for page 1; the keyword goes in the POST body through
		// setParams, not in the URL.
		param.setUrl(URLHead.urlhead + "searchLabels.do?shid=" + CYEJUtils.getCurrentShangHuiId(this) + "&fk=" + CYEJUtils.userid+"&mainPage=1");
		param.setRequestType("post");
		param.setParams(key + "");
		param.setCommonActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);

		// The request runs on its own thread, and the result comes back through handler.
		Thread thread = new Thread(new SearchLabelHTTPConnect(param));
		thread.start();
	}

	/**
	 * 初始化Handler
	 */
	public void initialHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// "hasNet" and empty strings are status signals rather than data, so they never
				// reach refreshResouce; the inner test repeats the hasNet check.
				if (msg.obj != null && "hasNet".equals(msg.obj.toString()) == false) {
					String xml = msg.obj.toString();
					if ("".equals(xml) == true || "hasNet".equals(xml) == true) {// 数据出错
						return;
					} else {
						refreshResouce(xml);
					}
				}
			}
		};

		// Filters replies the same way as handler, but passes them to pageResouce so rows are
		// appended instead of replaced.
		refreshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && "hasNet".equals(msg.obj.toString()) == false) {
					String xml = msg.obj.toString();
					if ("".equals(xml) == true || "hasNet".equals(xml) == true) {// 数据出错
						return;
					} else {
						pageResouce(xml);
					}
				}
			}
		};
	}

	/**
	 * 刷新资源列表
	 * 
	 * @param xml
	 *            创业e家服务器返回的刷新的xml
	 */
	public void refreshResouce(String xml) {
		// Clearing first makes a new search replace the old results, and a fresh adapter is built
		// each time.
		rlist.clear();
		ParserXML.parserResouceXML(xml, rlist, false);
		resouceAdapter = new QuanziResouceAdapter(this, rlist, key);
		resouceListview.setAdapter(resouceAdapter);
		// The URL given to the list footer stops at "mainPage=" with no page number, unlike the
		// request in requestResouceData.
		resouceListview.updateFootView(key, rlist, URLHead.urlhead + "searchLabels.do?shid=" + CYEJUtils.getCurrentShangHuiId(this) + "&fk="
				+ CYEJUtils.userid + "&mainPage=");
	}

	/**
	 * 转页资源列表
	 * 
	 * @param xml
	 *            创业e家服务器返回的刷新的xml
	 */
	public void pageResouce(String xml) {
		// rlist is not cleared, so each parsed page is added to the rows already shown; an adapter
		// is created only if no search has built one yet.
		ParserXML.parserResouceXML(xml, rlist, false);
		if (resouceAdapter == null) {
			resouceAdapter = new QuanziResouceAdapter(this, rlist, key);
			resouceListview.setAdapter(resouceAdapter);
		} else {
			resouceAdapter.notifyDataSetChanged();
		}
		resouceListview.updateFootView(key, rlist, URLHead.urlhead + "searchLabels.do?shid=" + CYEJUtils.getCurrentShangHuiId(this) + "&fk="
				+ CYEJUtils.userid + "&mainPage=");
	}

	/**
	 * 初始化监听器
	 */
	public void initialListener() {
		back.setOnClickListener(this);
		refresh.setOnClickListener(this);
		sousuo.setOnClickListener(this);

		resouceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows without a group id do nothing when tapped.
				if (rlist != null && rlist.get(position) != null && rlist.get(position).getGroupId() != null) {
					String fk = rlist.get(position).getUsersFk().toString();

					// 传递的IM信息
					TransObject transObject = new TransObject();
					transObject.setFk(fk);

					// 判断是否存在该好友
					if (CYEJUtils.labelMap.containsKey(fk)) {// 存在
						// For an fk already cached, the tapped group name is added to the stored
						// label, e.g. "A" plus group "B" becomes "A、B"; a name equal to the whole
						// label after trimming leaves it unchanged.
						String label = CYEJUtils.labelMap.get(fk).get(0);
						if (!label.trim().equals(rlist.get(position).getGroupName().trim())) {// 同好友的新标签
							label = label + "、" + rlist.get(position).getGroupName();
							CYEJUtils.labelMap.get(fk).set(0, label);
						}
					} else {// 不存在
						// For an uncached fk, user info is fetched in the background. The group
						// name travels as the key so mHandler can store it as the label.
						ArrayList<TransObject> userList = new ArrayList<TransObject>();
						userList.add(transObject);

						Params httpParams = new Params();
						httpParams.setList(userList);
						httpParams.setHandler(mHandler);
						httpParams.setIndex(position);
						httpParams.setKey(rlist.get(position).getGroupName());

						Thread thread = new Thread(new UserInfoRunnable(httpParams));
						thread.start();
					}

					// The business card opens at once with only fk set, whether or not the
					// background fetch has finished.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectvo", transObject);
					intent.putExtras(bundle);

					intent.setClass(SearchLabelActivity.this, BusinessCardActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
		// 刷新
		else if (v.getId() == R.id.refresh) {
			// Refresh reruns the last submitted key, not the text currently in the box; a blank
			// key sends nothing.
			if (key.trim().length() > 0)
				requestResouceData();
		}
		// 搜索
		else if (v.getId() == R.id.sousuo) {
			// Searching copies the box text into key, so later refreshes and the adapters built
			// from this result use the same keyword.
			key = searchKey.getText().toString();
			if (key.trim().length() > 0)
				requestResouceData();
		}
	}
}
