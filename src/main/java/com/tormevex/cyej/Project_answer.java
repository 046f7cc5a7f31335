/*
 * Shows a project's question-and-answer list with pull-to-refresh and an answer box whose button
 * is enabled only while the box has text. parseData fills the list from fixed values written in
 * the code, caches them under the "answerList" table and refreshes the adapter. onCreate calls it
 * directly. A pull runs GetDataTask against "test123.do", and any non-empty body other than
 * "hasNet" runs parseData again, producing the same rows. The adapter stays bound to the one
 * mAdapterList, which is only cleared and refilled.
 */
package com.tormevex.cyej;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tormevex.cyej.adapter.AnswerAdapter;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MyListView;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.AnswerVo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Project_answer extends CommonActivity implements View.OnClickListener, MyListView.OnRefreshListener,
		TextWatcher {

	private Button back;

	private Button andwer;
	private EditText editText;
	private MyListView listView;
	private AnswerAdapter adapter;
	private ArrayList<AnswerVo> mAdapterList;
	private ArrayList<AnswerVo> mTempList;
	private String mDbTableName;
	String xml = "";
	DBLogic dblogic;
	/**
	 * Skips null, empty and "hasNet" bodies. Returning false lets the Handler's own handleMessage
	 * run afterwards.
	 */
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

	/**
	 * The xml argument is not read. The rows always come from the two objects built below.
	 */
	protected void parseData(String xml) {
		mTempList.clear();
		AnswerVo vo = new AnswerVo();
		vo.setQuizzerName("周杰伦");
		vo.setQuizzerPic("http://image.99touxiang.com/public/upload/2014-02-12/162529843/1.jpg");
		vo.setQuizzerTime("2015-05-09 问");
		vo.setQuizzerContent("项目介绍里是3+1年,而给我们的协议里改为了5+2,什么情况啊");
		vo.setAnswerer("杨颖");
		vo.setAnswerPic("http://v1.qzone.cc/avatar/201407/15/08/56/53c47c2d5b18c123.jpg!200x200.jpg");
		vo.setAnswerTime("2015-05-12 答");
		vo.setAnswerContent("你好,一切以主投机构的协议为主,创业e家众筹提供的仅是标准模板,以正式签协议时为主,谢谢关注你好,一切以主投机构的协议为主,创业e家众筹提供的仅是标准模板,以正式签协议时为主,谢谢关注你好,一切以主投机构的协议为主,创业e家众筹提供的仅是标准模板,以正式签协议时为主,谢谢关注");
		AnswerVo vo1 = new AnswerVo();
		vo1.setQuizzerName("李敏镐");
		vo1.setQuizzerPic("http://img5.imgtn.bdimg.com/it/u=2521024969,3251448368&fm=21&gp=0.jpg");
		vo1.setQuizzerTime("2015-05-11 问");
		vo1.setQuizzerContent("项目介绍里是3+1年,而给我们的协议里改为了5+2,什么情况啊项目介绍里是3+1年,而给我们的协议里改为了5+2,什么情况啊项目介绍里是3+1年,而给我们的协议里改为了5+2,什么情况啊");
		// Adds the same two object references three times each, so the list has 6 rows but only 2
		// distinct objects. Changing one row changes its two duplicates. vo1 sets only question
		// fields, leaving its answer fields unset.
		mTempList.add(vo);
		mTempList.add(vo1);
		mTempList.add(vo);
		mTempList.add(vo1);
		mTempList.add(vo);
		mTempList.add(vo1);
		// Always true here, since 6 rows were just added, so the cache is written and the shown
		// list is replaced on every call.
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
		setContentView(R.layout.project_answer);
		initialComponents();
		initView();
		initListener();
		// Any string works here because parseData ignores its argument.
		parseData("aaa");

	}

	/**
	 * The adapter is created once around mAdapterList, so that list must be changed in place
	 * rather than reassigned.
	 */
	private void setProjectListAdapter() {
		if (adapter == null) {
			adapter = new AnswerAdapter(Project_answer.this, listView, mAdapterList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void initialComponents() {
		dblogic = new DBLogic(this);
		mDbTableName = "answerList";
		mTempList = new ArrayList<AnswerVo>();
		mAdapterList = new ArrayList<AnswerVo>();
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		listView = (MyListView) findViewById(R.id.mylist_view);
		editText = (EditText) findViewById(R.id.edutte);
		andwer = (Button) findViewById(R.id.andwer);
		// Alpha 100 of 255 dims the button at start, the same look afterTextChanged uses for an
		// empty box.
		andwer.getBackground().setAlpha(100);
	}

	private void initListener() {
		back.setOnClickListener(this);
		listView.setonRefreshListener(this);
		andwer.setOnClickListener(this);
		editText.addTextChangedListener(this);
	}

	private void initData() {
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

	private void requestData(boolean isShowLoad) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.andwer:
			// When the box is empty the button is made unclickable and dimmed. When it has text,
			// the click does nothing further here.
			if (TextUtils.isEmpty(editText.getText())) {
				andwer.setClickable(false);
				andwer.getBackground().setAlpha(100);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		new GetDataTask().execute();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the EditText rather than the Editable argument. Both hold the same text, so typing
		// the first character enables the button and fully opaque, and deleting the last disables
		// and dims it.
		if (TextUtils.isEmpty(editText.getText())) {
			andwer.setEnabled(false);
			andwer.getBackground().setAlpha(100);
		} else {
			andwer.setEnabled(true);
			andwer.getBackground().setAlpha(255);
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URLHead.urlhead + "test123.do");
			HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
			// Reset before each request so a failed call returns "" rather than the previous body.
			xml = "";
			try {
				// On an exception, xml stays "", so no body is returned.
				xml = httpClient.execute(request, new BasicResponseHandler());

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shuts down the connection manager on every run, success or failure, since each
				// task creates its own client.
				httpClient.getConnectionManager().shutdown();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			// 下拉刷新任务完成
			if (!"".equals(result) && !"hasNet".equals(result)) {
				parseData(result);
			}
			// Always called, so the refresh header closes even when the body was empty and
			// parseData was skipped.
			listView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
