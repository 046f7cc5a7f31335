/*
 * Lists the current user's invested projects from the hasInvestList cache table, then from
 * touzixiangmulist.do page one. Cached rows appear at once and a quiet request follows; with no
 * cache, the request shows busy and error tips. Replies reach mHandler and go to parseData, which
 * replaces the rows and cache only when something parses. refreshHandler adds parsed rows after
 * the shown ones. Pulling runs GetDataTask, and tapping a row opens ProjectDetails with that row.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormevex.cyej.adapter.HasInvestAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.port.CommonPort;
import com.tormevex.cyej.selfview.MyProListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserProjectXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.ProjectVo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class HasInvestPro extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CommonPort, MyProListView.OnRefreshListener {
	// Scratch list for cache reads and parses; initData replaces it with the cache query result.
	private ArrayList<ProjectVo> mTempList;
	// The adapter's rows, kept as the same object and only changed in place.
	private ArrayList<ProjectVo> mAdapterList;
	private MyProListView listView;
	private Button back;
	private String mDbTableName;
	DBLogic dblogic;
	HasInvestAdapter adapter;
	LayoutInflater mInflater;

	LinearLayout loadingLayout;
	String xml = "";

	// Filters out null, empty and "hasNet" replies before parsing; returning false lets
	// Handler.handleMessage run too.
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

	// If the parse yields rows, they are cached and replace the shown rows. If it yields none,
	// nothing is cleared and addAll adds nothing. Example: 5 shown rows and 3 parsed leave 3 rows;
	// 5 shown and 0 parsed leave the 5.
	protected void parseData(String xml) {
		mTempList.clear();
		ParserProjectXML.ParserProListXML2(xml, mTempList);
		if (mTempList.size() > 0) {
			dblogic.insertCache(mDbTableName, mTempList);
			mAdapterList.clear();
		}
		mAdapterList.addAll(mTempList);
		setProjectListAdapter();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hasinvest_pro);
		// initialize must come first, since initListener adds loadingLayout and initData uses
		// dblogic and the lists.
		initialize();
		initView();
		initHandler();
		initListener();
		initData();
	}

	private void setProjectListAdapter() {
		if (adapter == null) {
			adapter = new HasInvestAdapter(this, listView, mAdapterList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The footer gets the rows and the list URL ending in "&mainPage=" with no page number.
		listView.updateFootView(mAdapterList, URLHead.urlhead
				+ "touzixiangmulist.do?userid=" + CYEJUtils.userid + "&mainPage=",true);
	};

	@Override
	public void initialize() {
		mTempList = new ArrayList<ProjectVo>();
		mAdapterList = new ArrayList<ProjectVo>();
		dblogic = new DBLogic(this);
		mDbTableName = "hasInvestList";
		mInflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading,
				null);
	}

	private void initHandler() {
		// Replies to refreshHandler skip the cache and go to refreshFundPro, which adds rows.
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
				refreshFundPro(xml);
			}
		};
	}

	@Override
	public void initView() {
		back = (Button) findViewById(R.id.back);
		listView = (MyProListView) findViewById(R.id.listview);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		// The footer is added only when none exists yet.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
	}

	// Left empty; refreshHandler is set in initHandler and mHandler when the field is created.
	@Override
	public void initialHandler() {
	}

	private void initData() {
		// From here, parseData clears and refills the list returned by the query.
		mTempList = dblogic.queryCache(mDbTableName);
		if (mTempList.size() > 0) {
			mAdapterList.clear();
			mAdapterList.addAll(mTempList);
			setProjectListAdapter();
			requestData(false);
		} else {
			requestData(true);
		}

	}

	// isShowLoad turns on both the busy indicator and error tips; the reply goes to mHandler.
	private void requestData(boolean isShowLoad) {
		String url = URLHead.urlhead
				+ "touzixiangmulist.do?mainPage=1&userid="
				+ CYEJUtils.userid;
		Params params = new Params();
		params.setUrl(url);
		params.setHandler(mHandler);
		params.setRequestType("get");
		params.setCommonActivity(this);
		params.setShowBusy(isShowLoad);
		params.setShowExceptionTip(isShowLoad);
		new CommonHTTPCommunication(params).startCommonHttpConnect();
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row n sits at position n + 1, so a position past the last row, such as the loading
		// footer, is ignored.
		if (position - 1 >= mAdapterList.size()) {
			return;
		}
		Bundle bundle = new Bundle();
		Intent intent = new Intent(HasInvestPro.this,
				ProjectDetails.class);
		bundle.putSerializable("hasinvestPro", mAdapterList.get(position
				- 1));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		new GetDataTask().execute();
	}
	
	// Parses into mAdapterList without clearing it, so new rows follow the shown ones, and nothing
	// is cached.
	private void refreshFundPro(String xml) {
		ParserProjectXML.ParserProListXML2(xml, mAdapterList);
		if (adapter == null) {
			adapter = new HasInvestAdapter(this, listView, mAdapterList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.updateFootView(mAdapterList, URLHead.urlhead
				+ "touzixiangmulist.do?userid=" + CYEJUtils.userid + "&mainPage=",true);
	}
	
	// Fetches page one on a worker thread with 10-second connect and read timeouts and
	// TCP_NODELAY.
	private class GetDataTask extends AsyncTask<Void, Void, String>{
		
		@Override
		protected String doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URLHead.urlhead
					+ "touzixiangmulist.do?mainPage=1&userid="
					+ CYEJUtils.userid);
			HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(request.getParams(),true);
			xml = "";
			try {
				// On failure xml stays "", so no earlier response is returned.
				xml = httpClient.execute(request,new BasicResponseHandler());
			} catch (ClientProtocolException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			} finally {
				// The finally block frees the client's connections whether the request succeeds or
				// fails.
				httpClient.getConnectionManager().shutdown();
			}
			return xml;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Only a non-empty response other than "hasNet" is parsed. The refresh state always ends.
			if (!"".equals(result) && !"hasNet".equals(result)) {
				parseData(result);
			}
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
		
	}
}
