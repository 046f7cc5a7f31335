/*
 * Shows one list that merges the user's common contacts from the server with the phone's own
 * contacts, and opens the matching screen when a row is tapped. On create, the phone contacts are
 * read into alllist first. A GET request then goes out, and its XML reply reaches
 * collectRequestHandler. parseData then rebuilds alllist with the server entries first and the
 * phone contacts appended after them. The adapter holds alllist itself, so each rebuild changes
 * that list in place and notifies the adapter. The same rebuild runs on pull-to-refresh through
 * GetDataTask and whenever the entercollect broadcast arrives.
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
import android.provider.ContactsContract;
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
 * 常用联系人：服务器上的常用联系人加上手机通讯录中的联系人
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class CommonContactsActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnRefreshListener {
	MyListView listView;
	private Button back, chaxun;
	// 缓存
	DBLogic dblogic;
	// 适配器
	private PersonsAdapter personsAdapter;
	// alllist is handed to PersonsAdapter by reference, so it must be changed in place and never
	// reassigned, or the list view stops seeing updates.
	private ArrayList<TransObject> alllist, adapterlist;
	// Scratch list that receives the parsed server XML before it is copied into mAdapterList and
	// then into alllist.
	private ArrayList<TransObject> mTempList;
	private ArrayList<TransObject> mAdapterList;
	// Editor for the private "info" preferences; parseData writes the server contact count through
	// it under "netrenmai".
	SharedPreferences.Editor editor;
	private SharedPreferences mSharedPreferences;
	// Created and registered in initialize and unregistered in onDestroy, so it lives only as long
	// as this activity.
	private MyContactsReceiver myContactsReceiver;
	// 为"1"时表示为发送名片而打开
	private String ismessagetobusinesscard;
	// 提示框
	TipDialog tipDialog = null;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.contacts_common);
		   Bundle bundle = getIntent().getExtras();
		   if (bundle != null) {
		      if ("1".equals(bundle.getString("messagetobusinesscard"))) {
			 // 为发送名片而打开
			 ismessagetobusinesscard = bundle.getString("messagetobusinesscard");
			 ImeUtil.showToast(this, "点击条目,即可发送名片",2000);
			    }
		   }
		   // Order matters: initialize creates the lists and receiver before initData fills them,
		   // and inithandler must run before initData because the server request carries
		   // collectRequestHandler.
		   initialize();
		   initView();
		   inithandler();
		   initListener();
		   initData();
		    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myContactsReceiver != null) {
			unregisterReceiver(myContactsReceiver);
		}
	}

	String result = "";

	
			   
	private void initialize() {
		mTempList = new ArrayList<TransObject>();
		mAdapterList = new ArrayList<TransObject>();
		dblogic = new DBLogic(CommonContactsActivity.this);
		alllist = new ArrayList<TransObject>();
		adapterlist = new ArrayList<TransObject>();
		myContactsReceiver = new MyContactsReceiver(
				CommonContactsActivity.this);
		myContactsReceiver.registerAction(CYEJUtils.entercollect);
		mSharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit(); }

	private void initView() { back = (Button)findViewById(R.id.backaa);
				chaxun = (Button)findViewById(R.id.chaxun);
				listView = (MyListView)findViewById(R.id.mycollect_list); }

	private void inithandler() {
		// Replies to the collect request arrive here on the main thread; an empty body or the
		// "hasNet" marker is ignored, so the list keeps its current rows.
		collectRequestHandler = new Handler() {
			// 处理子线程消息
			public void handleMessage(Message msg) { super.handleMessage(msg);
				if (msg.obj != null) {
				   String xml = (String) msg.obj;
				   Log.v("xml******", xml);
				   if (!TextUtils.isEmpty(xml) && !"hasNet".equals(xml)) {
				      switch (msg.what) {
				      // 103 is the code set in getCollectPeople, so only that request's reply is
				      // parsed as the first page.
				      case 103:
					   parseData(xml, true);
				       break;
				      case 104:
					   parseData(xml, false);
					 break;
				      default:
					 break;
				      }
				      }
				      }
					    }
						};
						    }
   // 控件监听器
   private void initListener() {
	   back.setOnClickListener(this);
	   chaxun.setOnClickListener(this);
	   listView.setOnItemClickListener(this);
	   listView.setonRefreshListener(this);
    }

   private void initData() {
	// 查询手机通讯录中的联系人信息
	getContactsPhone();
	// Phone contacts appear at once; when the server reply arrives, parseData clears the list and
	// reads the phone contacts again after the server entries.
	getCollectPeople(false);
   }

	/***
	 * 查询手机通讯录中的联系人姓名(display_name)和号码(data1)，加入列表
	 */
	@SuppressLint({ "InlinedApi" })
	private void getContactsPhone() {
		Log.v("time********", "排序之前的时间");
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				null, null, "sort_key asc");
		// 联系人名字
		String name;
		// 联系人号码
		String phonenumber;
		// Every phone-number row becomes its own entry, so a contact with two numbers appears
		// twice; personValue "1" marks these as phone contacts for onItemClick.
		while (cursor.moveToNext()) {

			int indexPeopleName = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

			// 联系人号码的列
			int indexPhoneNum = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

			name = cursor.getString(indexPeopleName);
			// 手机号码未处理
			phonenumber = cursor.getString(indexPhoneNum);
			TransObject to = new TransObject();
			to.setName(name);
			to.setPhoneNumber(phonenumber);
			to.setPersonValue("1");
			// Appends rather than replaces, so a caller that wants a fresh list must clear alllist
			// first, as parseData does.
			alllist.add(to);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		Log.v("time*********", "排序之后的时间");
		adapterlist.clear();
		// Creates the adapter on the first call and only notifies it afterwards, since it already
		// holds alllist.
		setAllpersonAdapter();
	}

	/***
	 * 从服务器获取常用联系人
	 */
	private void getCollectPeople(boolean isShowLoad) {
		Params paramsDownLoad = new Params();
		paramsDownLoad.setUrl(URLHead.urlhead + "getMycommon.do?userid="
				+ CYEJUtils.userid);
		paramsDownLoad.setRequestType("get");
		paramsDownLoad.setCommonActivity(CommonContactsActivity.this);
		paramsDownLoad.setHandler(collectRequestHandler);
		// Code 103 routes the reply through collectRequestHandler into parseData; isShowLoad false
		// hides both the busy indicator and the error tips.
		paramsDownLoad.setCode(103);
		paramsDownLoad.setShowBusy(isShowLoad);
		paramsDownLoad.setShowExceptionTip(isShowLoad);
		CommonHTTPCommunication import1HttpCommunication = new CommonHTTPCommunication(
				paramsDownLoad);
		import1HttpCommunication.startCommonHttpConnect();
	}

	protected void parseData(String xml, boolean isFirstPage) {
		// Rebuilds alllist as server entries followed by phone contacts: for example, 3 parsed
		// entries and 5 phone numbers store 3 under netrenmai and show 8 rows.
		mTempList.clear();
		ParserXML.parseCollectListXML(xml, mTempList, 1);
		mAdapterList.clear();
		mAdapterList.addAll(mTempList);
		alllist.clear();
		alllist.addAll(mAdapterList);
		editor.putLong("netrenmai", alllist.size()).commit();
		getContactsPhone();
		Intent contactsintent = new Intent(
				CYEJUtils.renmainumber);
		// Announces the new count with the renmainumber action, sent only after the preference
		// commit.
		sendBroadcast(contactsintent);
	}

	// 显示联系人列表
	private void setAllpersonAdapter() {
		if (personsAdapter == null) {
			personsAdapter = new PersonsAdapter(CommonContactsActivity.this,
					listView, alllist);
			listView.setAdapter(personsAdapter);

		} else {
			personsAdapter.notifyDataSetChanged();
		}
	}

	// 广播接收者
	public class MyContactsReceiver extends BroadcastReceiver {
		Context context = null;

		public MyContactsReceiver(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			// Registers on the context given to the constructor, so onDestroy must unregister this
			// same instance.
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					CYEJUtils.entercollect)) {
			    // Refetches silently, with no busy indicator and no error tip.
			    getCollectPeople(false);
				}
			}
			  }
	   
	   @Override
	   public void onClick(View v) {
		      switch (v.getId()) {
		      // 返回
		      case R.id.backaa:
			 finish();
			 break;
		      // 搜索
		      case R.id.chaxun:
			 Intent intenabcd = new Intent(this,
				 ContactsSearchActivity.class);
			 startActivity(intenabcd);
			 break;
		      default:
			 break;
					}
				    }

	   @Override
	   public void onItemClick(AdapterView<?> parent, View view, int position,
		   long id) {
		      // The code treats list position 1 as alllist index 0. Entries with personValue "0"
		      // open as cards, "1" opens as phone contacts, and any other value does nothing.
		      if (alllist.get(position - 1).getPersonValue().equals("0")) {
			 Intent intent = new Intent();
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("selectvo",
				 (TransObject) alllist.get(position - 1));
			 intent.putExtras(bundle);
			 // The user's own card opens the editor, even in card-sending mode.
			 if(alllist.get(position - 1).getFk().equals(CYEJUtils.userid)){
				  // 如果点击的是自己的名片
					intent.setClass(CommonContactsActivity.this, EditorCardActivity.class);
					startActivity(intent);
			 }else if ("1".equals(ismessagetobusinesscard)) {
			    // 返回选中的名片
			    Intent intents = new Intent();
			    Bundle bundles = new Bundle();
			    bundles.putString("fk", alllist.get(position - 1).getFk());
			    bundles.putString("name", alllist.get(position - 1).getName());
			    bundles.putSerializable("user", (TransObject) alllist.get(position - 1));
			    intents.putExtras(bundles);
			    // Result code 5, carrying fk, name and the whole TransObject, hands the chosen
			    // card back to the caller.
			    setResult(5, intents);
			    finish();
					}  else {
					intent.setClass(CommonContactsActivity.this, BusinessCardActivity.class);
					startActivity(intent);
		     }
		  } else if (alllist.get(position - 1).getPersonValue().equals("1")) {
		     Intent intent = new Intent();
		     Bundle bundle = new Bundle();
		     bundle.putSerializable("contactsone",
			     (TransObject) alllist.get(position - 1));
		     intent.putExtras(bundle);
		     intent.setClass(CommonContactsActivity.this, ContactPhoneActivity.class);
		     startActivity(intent);
					}      }
	               
	   // 刷新
	   String xml = "";

			   @Override
			   public void onRefresh() {
			      // Pull-to-refresh bypasses CommonHTTPCommunication and fetches the same URL
			      // directly on a background thread.
			      new GetDataTask().execute();
						    }

	   /**
	    * 联网获取常用联系人
	    */
	   private class GetDataTask extends AsyncTask<Void, Void, String> {
		  @Override
		   protected String doInBackground(Void... params) {
		      HttpClient httpClient = new DefaultHttpClient();
		      HttpGet request = new HttpGet(URLHead.urlhead
			      + "getMycommon.do?userid=" + CYEJUtils.userid);
		      // 设置超时
		      int timeoutConnection = 10000;
		      HttpConnectionParams.setConnectionTimeout(request.getParams(),
			      timeoutConnection);
		      int timeoutSocket = 10000;
		      HttpConnectionParams.setSoTimeout(request.getParams(),
			      timeoutSocket);
		      HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
		      // Reset first so that a failed request returns the empty string, which onPostExecute
		      // skips.
		      xml = "";
		      try {
			 xml = httpClient.execute(request,
				 new BasicResponseHandler());
		      } catch (ClientProtocolException e) {
			 e.printStackTrace();
		      } catch (IOException e) {
			 e.printStackTrace();
		      } finally {
			 // Shuts the client's connections down whether or not the request succeeded.
			 httpClient.getConnectionManager().shutdown();
								    }
		      return xml;
								 }

		@Override
		   protected void onPostExecute(String result) {
		      // Parses only a real reply, but onRefreshComplete below runs in every case, so the
		      // list leaves its refreshing state even when the fetch failed.
		      if (!"".equals(result) && !"hasNet".equals(result)) {
			 parseData(result, false);
								       }
		      // Call onRefreshComplete when the list has been
		      // refreshed.
		      listView.onRefreshComplete();
		      super.onPostExecute(result);
							 }
    }
}
