/*
 * Shows one list that merges the user's collected business cards, fetched from the server, with
 * the phone's contacts read from the system contacts provider. onCreate runs the setup steps in a
 * fixed order, so the receiver, views, handler and listeners exist before initData loads phone
 * contacts and starts the network fetch. Server replies arrive either through
 * collectRequestHandler with code 103 or through the pull-to-refresh GetDataTask, and both go to
 * parseData, which rebuilds alllist, the list the adapter wraps. An entercollect broadcast
 * refetches the cards, and when opened with messagetobusinesscard set to "1", tapping a card
 * returns it to the caller instead of opening it.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.tormevex.cyej.adapter.PersonsAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MyListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 通讯录点击进入的activity
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MyContactsActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		com.tormevex.cyej.selfview.MyListView.OnRefreshListener {

	// Private "info" preferences; the editor below writes the collected-card count under
	// "netrenmai" in parseData.
	private SharedPreferences mSharedPreferences;
	SharedPreferences.Editor editor;
	// 返回按钮
	private Button back, chaxun;
	MyListView listView;
	// 自定义点击弹框
	TipDialog tipDialog = null;
	// 获取到的联系人
	private PersonsAdapter personsAdapter;
	// The list the adapter is built on; parseData and getContactsPhone change it in place, so the
	// same adapter keeps showing it, with server cards first and phone contacts after them.
	private ArrayList<TransObject> alllist;
	private ArrayList<TransObject> adapterlist;
	DBLogic dblogic;
	// 网络请求的数据
	String result = "";
	// 创建暂存handler请求的数据xml字符串
	String xml = "";
	private MyContactsReceiver myContactsReceiver;

	// mTempList receives the parsed server cards, which are then copied into mAdapterList and from
	// there into alllist.
	private ArrayList<TransObject> mAdapterList;
	private ArrayList<TransObject> mTempList;
	/**添加名片时的标识，1为添加名片*/
	private String ismessagetobusinesscard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_my);

		// Only the value "1" matters; any other value or no extras leaves ismessagetobusinesscard
		// null, so item taps open cards normally.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 用于在我的人脉中选中条目后，发送名片给点击的人
			if ("1".equals(bundle.getString("messagetobusinesscard"))) {
				ismessagetobusinesscard = bundle
						.getString("messagetobusinesscard");
				ImeUtil.showToast(this, "点击条目,即可发送名片", 2000);
			}
		}
		// The order matters: initListener needs the views from initView, and the request in
		// initData posts to the handler that inithandler creates.
		initialize();
		initView();
		inithandler();
		initListener();
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was registered in initialize; unregistering here stops entercollect
		// broadcasts from refetching once the screen is gone.
		if (myContactsReceiver != null)
			unregisterReceiver(myContactsReceiver);
	}

	private void initialize() {
		mTempList = new ArrayList<>();
		mAdapterList = new ArrayList<>();
		dblogic = new DBLogic(this);
		new ArrayList<TransObject>();
		alllist = new ArrayList<TransObject>();
		adapterlist = new ArrayList<TransObject>();
		myContactsReceiver = new MyContactsReceiver(this);
		// registerAction registers the receiver on this activity at once, before any view exists.
		myContactsReceiver.registerAction(CYEJUtils.entercollect);
		mSharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	private void initView() {
		back = (Button) findViewById(R.id.backaa);
		chaxun = (Button) findViewById(R.id.chaxun);
		listView = (MyListView) findViewById(R.id.mycollect_list);
	}

	/**
	 * 收藏列表数据初始化
	 */
	private void inithandler() {
		// 获取自己的收藏人网络返回数据
		collectRequestHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Null, empty and "hasNet" payloads are dropped so the list already shown stays as
				// it is.
				if (msg.obj == null) {
					return;
				}

				String xml = (String) msg.obj;
				Log.v("xml******", xml);
				if (TextUtils.isEmpty(xml) || "hasNet".equals(xml)) {
					return;
				}

				// 103 is the code getCollectPeople sets; 104 leads to the same parseData work.
				switch (msg.what) {
				// 名片收集
				case 103:
					parseData(xml, true);
					break;
				// 拉取更多
				case 104:
					parseData(xml, false);
					break;
				}
			}

		};
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		back.setOnClickListener(this);
		chaxun.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		getContactsPhone();
		getCollectPeople(false);
	}

	/**
	 * 获取通讯录
	 */
	@SuppressLint("InlinedApi")
	private void getContactsPhone() {
		// 获取系统通讯录工具类
		Log.v("time********", "排序之前的时间");
		// Phone.CONTENT_URI has one row per phone number, so a contact with two numbers becomes
		// two entries, ordered by sort_key.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null,
				null, null, "sort_key asc");
		while (cursor.moveToNext()) {
			int indexPeopleName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			int indexPhoneNum = cursor.getColumnIndex(Phone.NUMBER);
			String strPeopleName = cursor.getString(indexPeopleName);
			String strPeopleNumber = cursor.getString(indexPhoneNum);
			// "1" tags phone contacts; onItemClick sends these to ContactPhoneActivity.
			String type = "1";
			String name = strPeopleName;
			String number = strPeopleNumber;

			// 将刚才获取的联系人赋值给TransObject
			TransObject to = new TransObject();
			to.setName(name);
			to.setPhoneNumber(number);
			to.setPersonValue(type);
			// Entries are appended, never cleared here: at startup alllist is empty so it holds
			// only phone contacts, and from parseData they land after the server cards.
			alllist.add(to);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		Log.v("time*********", "排序之后的时间");
		adapterlist.clear();
		setAllpersonAdapter();
	}

	/**
	 * 拉取名片收集列表数据
	 */
	private void getCollectPeople(boolean isShowLoad) {
		// The URL carries the current CYEJUtils.userid, and the reply comes back to
		// collectRequestHandler with what set to 103.
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "getMyshoucang.do?userid="
				+ CYEJUtils.userid);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setHandler(collectRequestHandler);
		httpParams.setCode(103);
		// isShowLoad drives both the busy indicator and the error tip; every call shown passes
		// false, so these loads are silent.
		httpParams.setShowBusy(isShowLoad);
		httpParams.setShowExceptionTip(isShowLoad);
		CommonHTTPCommunication connection = new CommonHTTPCommunication(
				httpParams);
		connection.startCommonHttpConnect();
	}

	/**
	 * 解析获取的名片收集列表数据
	 * 
	 * @param xml
	 * @param isFirstPage
	 */
	protected void parseData(String xml, boolean isFirstPage) {
		// 清空临时列表数据
		mTempList.clear();
		// 解析xml&加入数据
		ParserXML.parseCollectListXML(xml, mTempList, 1);
		mAdapterList.clear();
		mAdapterList.addAll(mTempList);
		alllist.clear();
		alllist.addAll(mAdapterList);
		// The count is stored before phone contacts are appended, so it counts server cards only:
		// 3 cards and 5 phone numbers store 3 while alllist ends with 8 entries.
		editor.putLong("netrenmai", (long) (alllist.size())).commit();
		// Needed because alllist.clear above also removed the phone contacts.
		getContactsPhone();
		Intent intent = new Intent(CYEJUtils.renmainumber);
		sendBroadcast(intent);
	}

	/**
	 * 设置联系人列表适配器
	 */
	private void setAllpersonAdapter() {
		// Built once on alllist itself; later calls only notify, because the list object stays the
		// same and only its contents change.
		if (personsAdapter == null) {
			personsAdapter = new PersonsAdapter(this, listView, alllist);
			listView.setAdapter(personsAdapter);
		} else {
			personsAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 监听返回事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backaa:
			finish();
			break;
		case R.id.chaxun:
			Intent intent = new Intent(this, ContactsSearchActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 监听listview点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String personval = "0";
		// The tapped position runs one ahead of alllist: the row at position 1 is alllist index 0.
		// Entries tagged "0" are handled as cards.
		if (alllist.get(position - 1).getPersonValue().equals(personval)) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("selectvo", alllist.get(position - 1));
			intent.putExtras(mBundle);
			// The user's own card, with fk equal to the current userid, opens the editor even in
			// send-card mode.
			if (alllist.get(position - 1).getFk().equals(CYEJUtils.userid)) {
				intent.setClass(this, EditorCardActivity.class);
				startActivity(intent);
			} else if ("1".equals(ismessagetobusinesscard)) {
				// 点击条目,发送名片
				Intent intent1 = new Intent();
				Bundle mBundle1 = new Bundle();
				mBundle1.putString("fk", alllist.get(position - 1).getFk());
				mBundle1.putString("name", alllist.get(position - 1).getName());
				mBundle1.putSerializable("user", alllist.get(position - 1));
				intent1.putExtras(mBundle1);
				// Result code 5 with fk, name and the whole entry lets the caller send this card;
				// the screen closes right after.
				setResult(5, intent1);
				finish();
			} else {
				intent.setClass(this, BusinessCardActivity.class);
				startActivity(intent);
			}
		} else if (alllist.get(position - 1).getPersonValue().equals(personval = "1")) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("contactsone", alllist.get(position - 1));
			intent.putExtras(mBundle);
			intent.setClass(this, ContactPhoneActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh skips CommonHTTPCommunication and fetches the same URL directly, with no busy
		// indicator.
		new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String searchurl = URLHead.urlhead + "getMyshoucang.do?userid="
					+ CYEJUtils.userid;
			HttpClient httpclient1 = new DefaultHttpClient();
			HttpGet httpget1 = new HttpGet(searchurl);
			// Connect and read time out after 10 seconds; a timeout surfaces as an IOException,
			// which leaves xml empty.
			HttpConnectionParams.setConnectionTimeout(httpget1.getParams(),
					10000);
			HttpConnectionParams.setSoTimeout(httpget1.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(httpget1.getParams(), true);
			// xml is the activity field, so it is reset here before each fetch.
			xml = "";
			try {
				xml = httpclient1.execute(httpget1, new BasicResponseHandler());
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// On an exception xml stays "", so no earlier payload is returned.
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			// onRefreshComplete is called whether or not a usable payload arrives.
			if (!"".equals(result) && !"hasNet".equals(result)) {
				parseData(result, false);
			}
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	// Registers itself on the context it was built with; onReceive calls back into the enclosing
	// activity.
	public class MyContactsReceiver extends BroadcastReceiver {

		Context context = null;

		public MyContactsReceiver(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			context.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each entercollect broadcast triggers a silent reload of the server cards.
			if (intent.getAction().equals(CYEJUtils.entercollect)) {
				getCollectPeople(false);
			}
		}

	}

}
