/*
 * Shows page one of the activity list for the id from CYEJUtils.getCurrentShangHuiId in a
 * pull-to-refresh list. It reads the nearHuod cache table first, then asks the server. Replies to
 * handler go to showHuoDong, which replaces the rows and the cache. Replies to refreshHandler go
 * to refreshHuoDong, which adds rows after the current ones. A pull runs GetDataTask, and a
 * broadcast with action CYEJUtils.huoDTag starts a silent reload. When no rows exist, a hint
 * appears with a tappable span that leads to publishing an activity.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.adapter.HuoDongAdapter;
import com.tormevex.cyej.connection.HuoDHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.HuoDListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserHuoDXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

@SuppressLint("InflateParams")
public class FirstActivity extends CommonActivity {

	private RelativeLayout main;
	HuoDongAdapter adapter;
	HuoDListView listview;
	/**
	 * The adapter is built over this list, and the list is only cleared and refilled, never
	 * reassigned, so notifyDataSetChanged always refers to the rows shown.
	 */
	ArrayList<HuoDVO> list;
	/**
	 * Scratch list for cache reads and parses; initData replaces it with the result of the cache
	 * query.
	 */
	ArrayList<HuoDVO> tempList;
	LayoutInflater mInflater;
	LinearLayout loadingLayout;
	private DBLogic dbLogic;
	private String mDbname;
	private TextView mEmptyResult;
	TipDialog tipDialog;
	/**
	 * Registered in initialComponents and unregistered in onDestroy.
	 */
	ReceiverHandler rh;
	/**
	 * Set on GetDataTask's worker thread and returned from doInBackground.
	 */
	String xml = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super.onKeyDown is skipped and false is returned, so the base class
		// never handles back here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The steps run in order. initialComponents builds loadingLayout before initialView adds
		// it as the footer. initialHandler creates handler before initData starts a request that
		// reports to it.
		setContentView(R.layout.first);

		initialComponents();

		initialHandler();

		initialView();

		initData();
	}

	private void initData() {
		// Example: three cached rows are shown at once and then refreshed by requestDatas(false)
		// with no busy or error tips. With zero cached rows, requestDatas(true) shows both.
		tempList = dbLogic.queryCache(mDbname);
		if (tempList.size() > 0) {
			list.clear();
			list.addAll(tempList);
			setNearListAdapter();
			requestDatas(false);
		} else {
			requestDatas(true);
		}

	}

	private void initialComponents() {
		rh = new ReceiverHandler(this);
		rh.registerAction(CYEJUtils.huoDTag);
		list = new ArrayList<HuoDVO>();
		tempList = new ArrayList<HuoDVO>();

		mInflater = LayoutInflater.from(this);
		// Loading row used as the list footer, inflated with no parent.
		loadingLayout = (LinearLayout) mInflater.inflate(
				R.layout.listloading, null);
		dbLogic = new DBLogic(this);
		mDbname = "nearHuod";// 附近活动list数据库表名
	}

	private void initialView() {
		main = (RelativeLayout) findViewById(R.id.main);
		mEmptyResult = (TextView) findViewById(R.id.empty_result);
		setEmptyResultHint();

		listview = (HuoDListView) findViewById(R.id.listview);
		listview.setVerticalScrollBarEnabled(true);

		// The footer is added only when none exists yet.
		if (listview.getFooterViewsCount() == 0) {
			listview.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}

		listview.setonRefreshListener(new HuoDListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull starts a new GetDataTask, which ends the refresh state in
				// onPostExecute.
				new GetDataTask().execute();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions are one ahead of list indexes, so row n of the list is at
				// position n + 1; the loading row after the last one has no event.
				if (position <= list.size() && list.get(position - 1) != null) {
					// A userid of "1" opens LoginActivity instead of the row.
					if (CYEJUtils.userid.equals("1")) {
						Intent intent = new Intent(FirstActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}

					HuoDVO hdvo = list.get(position - 1);
					// Status "0" or "1" opens the native detail screen with the row serialized.
					// Status "2" opens a web page at URLHead.urlhead plus the row's url. Any other
					// status does nothing.
					if ("0".equals(hdvo.getZhuangtai())
							|| "1".equals(hdvo.getZhuangtai())) {
						Intent intent = new Intent(FirstActivity.this,
								HuoDongContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("hdvo", hdvo);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("2".equals(hdvo.getZhuangtai())) {
						Intent intent = new Intent(FirstActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", URLHead.urlhead + hdvo.getUrl());
						Log.v("url22222222222", hdvo.getUrl() + "dddddddd");
						intent.putExtra("title", "活动详情");
						intent.putExtra("description", hdvo.getZhuti());
						startActivity(intent);

					}
				}

			}
		});
	}

	private void setEmptyResultHint() {
		SpannableStringBuilder style = new SpannableStringBuilder(
				"暂无活动，现在就 【发起活动】 吧！");
		// Offsets 9 to 15 span the six characters of 【发起活动】, since eight characters and a space
		// come before it.
		style.setSpan(
				new BackgroundColorSpan(Color.parseColor("#F77D10")),
				9,
				15,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ClickableSpan activeSpan = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				// TextPaint sizes are in pixels, so the span's size does not scale with density.
				ds.setTextSize(22);
			}

			@Override
			public void onClick(View widget) {
				// Without a login, the tap opens LoginActivity and shows a toast for 2000 ms.
				if (CYEJUtils.userid.equals("1")) {
					Intent intent = new Intent(FirstActivity.this,
							LoginActivity.class);
					startActivity(intent);
					ImeUtil.showToast(FirstActivity.this, "请登录后再操作！", 2000);
				} else {
					// Rights are reloaded before the check, so the check uses the latest
					// CYEJUtils.rights.
					CYEJUtils.getUserRights(FirstActivity.this);
					boolean tag = ImeUtil
							.isAuthorize("14", CYEJUtils.rights);
					if (tag) {
						Intent intent = new Intent(FirstActivity.this,
								PublishHuoDongActivity.class);
						startActivity(intent);
					} else {
						ImeUtil.showToast(FirstActivity.this, R.string.rightstips, 2000);
					}
				}
			}
		};

		// The span makes the bracketed words tappable. The same range also carries the background
		// colour.
		style.setSpan(activeSpan, 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		mEmptyResult.setText(style);
		// Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
		mEmptyResult.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The request runs on a new thread, and HuoDHTTPConnect sends the reply to handler. isShowLoad
	 * turns the busy indicator and error tips on or off together.
	 */
	private void requestDatas(boolean isShowLoad) {
		Params param = new Params();
		param.setUrl(URLHead.urlhead + "getActivityList.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&mainPage=1");
		param.setRequestType("get");
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(isShowLoad);
		param.setShowExceptionTip(isShowLoad);
		Runnable r = new HuoDHTTPConnect(param);
		Thread t = new Thread(r);
		t.start();
	}

	// Silent reload of the first page, triggered by the broadcast receiver
	private void requestHDDatas() {
		Params param = new Params();
		param.setUrl(URLHead.urlhead + "getActivityList.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&mainPage=1");
		param.setRequestType("get");
		// Unlike requestDatas, this passes the parent activity and never shows busy or error tips.
		param.setActivity(getParent());
		param.setHandler(handler);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		Runnable r = new HuoDHTTPConnect(param);
		Thread t = new Thread(r);
		t.start();
	}

	@SuppressLint("HandlerLeak")
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null or "hasNet" reply changes no rows. If nothing is listed, a background
				// image is set, and OutOfMemoryError is caught in case the image is too large to
				// decode.
				if (msg.obj == null
						|| "hasNet".equals(msg.obj.toString())) {
					if (list.size() == 0) {
						try {
							main.setBackgroundResource(R.drawable.huodongbg);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
					return;
				}
				String xml = msg.obj.toString();
				if ("".equals(xml) || "hasNet".equals(xml)) {
					return;
				}
				showHuoDong(xml);
			}

		};

		// Unlike handler, this changes nothing on a null reply and adds parsed rows to the shown
		// ones.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null
						|| "hasNet".equals(msg.obj.toString())) {
					return;
				}
				String xml = msg.obj.toString();
				if ("".equals(xml) || "hasNet".equals(xml)) {
					return;
				}
				refreshHuoDong(xml);

			}
		};

	}

	/**
	 * An empty parse leaves the displayed rows and the cache untouched. Otherwise the rows replace
	 * those of list, which the adapter holds, and are cached.
	 */
	private void showHuoDong(String xml) {
		tempList.clear();
		ParserHuoDXML.parserHuoDListXML(xml, tempList);
		if (tempList.size() > 0) {
			list.clear();
			list.addAll(tempList);
			dbLogic.insertCache(mDbname, tempList);
		}

		if (adapter == null) {
			adapter = new HuoDongAdapter(FirstActivity.this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The footer gets the rows and the list URL ending in "&mainPage=" with no page number.
		listview.updateFootView(list,URLHead.urlhead
				+ "getActivityList.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&mainPage=",true);

		// Example: a reply that parses to zero rows while list is still empty hides the list and
		// shows the hint.
		if (list.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			mEmptyResult.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			mEmptyResult.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds the adapter once over list; later calls only redraw.
	 */
	private void setNearListAdapter() {
		if (adapter == null) {
			adapter = new HuoDongAdapter(FirstActivity.this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshHuoDong(String xml) {
		// Parses straight into list without clearing it, so new rows follow the shown ones;
		// nothing is cached and visibility is not changed.
		ParserHuoDXML.parserHuoDListXML(xml, list);

		if (adapter == null) {
			adapter = new HuoDongAdapter(FirstActivity.this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listview.updateFootView(list,URLHead.urlhead
				+ "getActivityList.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&mainPage=", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialComponents.
		this.unregisterReceiver(rh);
		if (tipDialog != null) {
			tipDialog.diss();
		}
	}

	/**
	 * Fetches page one on a worker thread with 10-second connect and read timeouts.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// A new client is built for each pull.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URLHead.urlhead
					+ "getActivityList.do?shid="
					+ CYEJUtils.getCurrentShangHuiId(FirstActivity.this)
					+ "&mainPage=1");
			HttpConnectionParams.setConnectionTimeout(request.getParams(),
					10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
			xml = "";
			try {
				// On failure xml stays "", so no earlier response is returned.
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
			// Only a non-empty response other than "hasNet" replaces the list. The refresh state
			// always ends.
			if (!"".equals(result) && !"hasNet".equals(result)) {
				showHuoDong(result);
			}
			listview.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Registers itself on the given context for a single action.
	 */
	public class ReceiverHandler extends BroadcastReceiver {

		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored.
			if (intent.getAction().equals(CYEJUtils.huoDTag)) {
				requestHDDatas();
			}
		}
	}

}
