/*
 * Shows the signed-in user's own projects in a pull-to-refresh list and opens a project's details
 * or the new-project screen on tap. At start, rows cached under the "myProList" table are shown at
 * once and page 1 is then requested through CommonHTTPCommunication, whose reply comes back to
 * mHandler. Pull-to-refresh runs GetDataTask instead. Both paths feed parseData, which caches and
 * replaces the rows only when parsing yields any. mAdapterList is the one list the adapter is
 * bound to, so it is only cleared and refilled in place.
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

import com.tormevex.cyej.adapter.MyProjectAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.database.dblogic.DBLogic;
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
public class MyProjects extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MyProListView.OnRefreshListener {
	protected static final String tag = "MyProjects";
	private MyProListView listView;
	private Button back;
	private Button add_projects;
	private ArrayList<ProjectVo> mAdapterList;
	private ArrayList<ProjectVo> mTempList;
	MyProjectAdapter adapter;
	LayoutInflater mInflater;
	LinearLayout loadingLayout;
	String xml = "";
	private String mDbTableName;
	DBLogic dbLogic;

	// The HTTP helper posts the response body in msg.obj; null, empty and the "hasNet" marker are
	// skipped, so only real bodies reach parseData. Returning false lets the Handler's own
	// handleMessage run afterwards.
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

	// Parses into the scratch list first so a failed or empty parse leaves the shown rows alone:
	// with 0 parsed items nothing is cached, nothing is cleared and addAll adds nothing; with 5
	// items the cache is written and the list becomes exactly those 5.
	protected void parseData(String xml) {
		mTempList.clear();
		ParserProjectXML.ParserProListXML1(xml, mTempList);
		if (mTempList.size() > 0) {
			dbLogic.insertCache(mDbTableName, mTempList);
			mAdapterList.clear();
		}
		mAdapterList.addAll(mTempList);
		setProjectListAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_project);
		// Components come first because initView adds the inflated loadingLayout as the footer,
		// and the handler and listeners must be set before initData can trigger a request or a
		// refresh.
		intitalComponents();
		initView();
		initHandler();
		initListener();
		initData();

	}

	private void initHandler() {
		// Assigns refreshHandler, which this class does not declare. Its messages append parsed
		// items to the existing rows through refreshFundPro rather than replacing them.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String  xml = msg.obj.toString();
					if (!"".equals(xml) && !"hasNet".equals(xml)) {
						refreshFundPro(xml);
					}
				}

			}
		};
	}

	private void refreshFundPro(String xml) {
		// Parses straight into mAdapterList without clearing it, so the new items are added after
		// the rows already shown.
		ParserProjectXML.ParserProListXML1(xml, mAdapterList);
		if (adapter == null) {
			adapter = new MyProjectAdapter(MyProjects.this, listView, mAdapterList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Hands the list view the base URL ending in "mainPage=" with no page value, together with
		// the current rows.
		listView.updateFootView(mAdapterList, URLHead.urlhead + "myxiangmulist.do?userid="
				+ CYEJUtils.userid+"&mainPage=", true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void intitalComponents() {
		mTempList = new ArrayList<ProjectVo>();
		mAdapterList = new ArrayList<ProjectVo>();
		mDbTableName = "myProList";
		mInflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading, null);
		dbLogic=new DBLogic(this);
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		listView = (MyProListView) findViewById(R.id.listview);
		add_projects = (Button) findViewById(R.id.add_projects);
		// The footer is added only when none exists, so a repeated call does not stack a second
		// loading footer.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
		CYEJUtils.MyInfo(this);
	}

	private void initListener() {
		back.setOnClickListener(this);
		add_projects.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
	}

	private void initData() {
		// mTempList is replaced by the list the cache query returns, and later parseData calls
		// clear and reuse that list.
		mTempList=dbLogic.queryCache(mDbTableName);
		if (mTempList.size() > 0) {
			mAdapterList.clear();
			mAdapterList.addAll(mTempList);
			setProjectListAdapter();
			// With cached rows on screen, the refresh runs quietly: no busy indicator and no
			// exception tip. With an empty cache, both are shown.
			requestData(false);
		} else {
			requestData(true);
		}
	}

	private void setProjectListAdapter() {
		if (adapter == null) {
			// The adapter is created once around mAdapterList; after that the list is changed in
			// place and notifyDataSetChanged is enough.
			adapter = new MyProjectAdapter(MyProjects.this, listView, mAdapterList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.updateFootView(mAdapterList,	URLHead.urlhead + "myxiangmulist.do?userid="
				+ CYEJUtils.userid+"&mainPage=", true);
	}
	private void requestData(boolean isShowLoad) {
    	// Always asks for page 1. The reply goes to mHandler, not refreshHandler, so it replaces
    	// rows rather than appending them.
    	String url = URLHead.urlhead + "myxiangmulist.do?mainPage=1&userid="+CYEJUtils.userid;
        com.tormevex.cyej.connection.Params params = new com.tormevex.cyej.connection.Params();
        params.setUrl(url);
        params.setHandler(mHandler);
        params.setRequestType("get");
        params.setCommonActivity(this);
        params.setShowBusy(isShowLoad);
        params.setShowExceptionTip(isShowLoad);
        new CommonHTTPCommunication(params).startCommonHttpConnect();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_projects:
			Intent intent = new Intent(this, FoundNewProject.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, ProjectDetails.class);
		// Positions are shifted by one, so position 1 maps to index 0. With 3 rows, position 4
		// (the footer) gives index 3 ≥ 3 and is ignored.
		if (position - 1 >= mAdapterList.size()) {
			return;
		}
		// ProjectVo is passed as a Serializable extra under "myPro".
		bundle.putSerializable("myPro", mAdapterList.get(position - 1));
		intent.putExtras(bundle);
		startActivity(intent);

	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URLHead.urlhead + "myxiangmulist.do?mainPage=1&userid="+CYEJUtils.userid);
			// Connect and read timeouts are both 10000 ms, so a stalled server ends the pull after
			// about ten seconds with an empty result.
			HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
			try {
				// On an exception, xml is reset to "", so no earlier body is returned.
				xml = httpClient.execute(request, new BasicResponseHandler());

			} catch (ClientProtocolException e) {
				xml = "";
				e.printStackTrace();
			} catch (IOException e) {
				xml = "";
				e.printStackTrace();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			// 下拉刷新任务完成
			if (!"".equals(result) && !"hasNet".equals(result)) {
				parseData(result);
			}
			// Called whatever the result, so the pull-to-refresh header always closes, even on an
			// empty or failed response.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onRefresh() {
		// Each pull starts a new task; nothing cancels an earlier one that is still running.
		new GetDataTask().execute();

	}
}
