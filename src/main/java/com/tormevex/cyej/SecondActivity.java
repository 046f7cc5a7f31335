/*
 * Shows a pull-to-refresh list of past activities for the current shanghui, fetched as XML from
 * getHistoryActivityList.do. onCreate builds the lists and footer view, installs the handlers,
 * wires the list view, then starts a HuoDHTTPConnect thread whose reply reaches `handler` and then
 * showHuoDong. A pull refresh instead runs GetDataTask, which fetches page 1 off the UI thread and
 * hands the XML to showHuoDong in onPostExecute. One adapter is created on the first result and
 * only notified afterwards, so the list object it wraps must keep being reused. Tapping a row
 * opens WebViewActivity on that row's URL.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tormevex.cyej.adapter.HuoDongAdapter;
import com.tormevex.cyej.connection.HuoDHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.selfview.HuoDListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserHuoDXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class SecondActivity extends CommonActivity{
	HuoDListView listview;
	HuoDongAdapter adapter;
	
	LinearLayout loadingLayout;
	LayoutInflater mInflater;
	
	/**
	 * Parse target for showHuoDong; after the first result, list points at this same object, so
	 * the adapter shows whatever it holds.
	 */
	ArrayList<HuoDVO> tempList;
	ArrayList<HuoDVO> list;
	
	private LinearLayout main;
	String xml="";
	TipDialog tipDialog;
	/**
	 * For the back key this returns false without calling super, so the activity does not finish
	 * itself and the key is left unhandled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Order matters: initialComponents inflates loadingLayout before initialView adds it as the
	 * footer, and initialHandler sets handler before requestDatas hands it to Params.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		
		initialComponents();
		
		initialHandler();
		
		initialView();
		
		requestDatas();
	}

	private void initialComponents() {
		list = new ArrayList<HuoDVO>();
		tempList = new ArrayList<HuoDVO>();
		mInflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) mInflater.inflate(
				R.layout.listloading, null);
	}

	private void initialView() {
		main = (LinearLayout) this.findViewById(R.id.main);
		listview = (HuoDListView) this.findViewById(R.id.listview);
		listview.setVerticalScrollBarEnabled(true);
		
		// The guard keeps the loading row from being added twice; the "footview" tag marks it as
		// the footer.
		if (listview.getFooterViewsCount() == 0) {
			listview.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
		
		// A pull refresh always reloads page 1 through GetDataTask rather than through
		// HuoDHTTPConnect.
		listview.setonRefreshListener(new HuoDListView.OnRefreshListener() {
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are indexed one behind position (the header is position 0); the loading row
				// after the last one has no event.
				HuoDVO hdvo = position <= list.size() ? list.get(position - 1) : null;
				if (hdvo != null) {
					Intent intent = new Intent(SecondActivity.this,
							WebViewActivity.class);
					// The row's URL is appended to URLHead.urlhead, so rows are expected to carry
					// a path relative to that base.
					intent.putExtra("url", URLHead.urlhead+hdvo.getUrl());
					intent.putExtra("title", "活动详情");
					intent.putExtra("description", hdvo.getZhuti());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Requests page 1 (mainPage=1) for the current shanghui id. The parent activity, not this one,
	 * is passed to Params, with a busy indicator and no exception tip; the reply comes back
	 * through handler.
	 */
	private void requestDatas() {
		Params param = new Params();
		param.setUrl(URLHead.urlhead+"getHistoryActivityList.do?shid="+CYEJUtils.getCurrentShangHuiId(this)+"&mainPage=1");
		param.setRequestType("get");
		param.setActivity(this.getParent());
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(false);
    	Thread thread=new Thread(new HuoDHTTPConnect(param));
    	thread.start();
	}
	private void initialHandler() {
		// handler and refreshHandler are inherited fields. A null or "hasNet" message only sets
		// the page background and stops; any other non-empty text is treated as list XML. The
		// background call also catches OutOfMemoryError so a failed image decode does not end the
		// activity.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.obj==null||"hasNet".equals(msg.obj.toString())){
					try {
						main.setBackgroundResource(R.drawable.huodongbg);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					return ;
				}
				
				// This local xml shadows the field of the same name.
				String xml=msg.obj.toString();
				if(!"".equals(xml)&&!"hasNet".equals(xml)){
					showHuoDong(xml);
				}
			}
		};
		// Uses the same null/"hasNet"/empty checks as handler, but the XML goes to refreshHuoDong,
		// which appends instead of replacing.
		refreshHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.obj==null||"hasNet".equals(msg.obj.toString())){
					return ;
				}
				String xml=msg.obj.toString();
				if(!"".equals(xml)&&!"hasNet".equals(xml)){
					refreshHuoDong(xml);
				}
			};
		};

	}
	
	/**
	 * Replaces the shown rows: tempList is cleared, refilled from the XML, and list is pointed at
	 * it. Example: a first reply with 10 rows creates the adapter over tempList; a later reply
	 * with 8 rows clears and refills that same object, so notifyDataSetChanged shows 8.
	 */
	private void showHuoDong(String result) {
		tempList.clear();
		ParserHuoDXML.parserHuoDListXML(result,tempList);//解析服务器返回的xml
		list=tempList;
		
		if (adapter == null) {
			adapter = new HuoDongAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Passes the URL prefix ending in "&mainPage=" with no page number, unlike requestDatas,
		// which fixes page 1.
		listview.updateFootView(list,URLHead.urlhead+"getHistoryActivityList.do?shid="+CYEJUtils.getCurrentShangHuiId(this)+"&mainPage=",true);
	}
	
	/**
	 * Parses into list without clearing it, so rows accumulate. Example: 10 shown rows plus a
	 * reply of 10 gives 20.
	 */
	private void refreshHuoDong(String result) {
		ParserHuoDXML.parserHuoDListXML(result,list);//解析服务器返回的xml
		if (adapter == null) {
			adapter = new HuoDongAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listview.updateFootView(list,URLHead.urlhead+"getHistoryActivityList.do?shid="+CYEJUtils.getCurrentShangHuiId(this)+"&mainPage=",true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipDialog != null)
			tipDialog.diss();
		
	}
	
	/**
	 * doInBackground runs on a worker thread and returns the raw XML; onPostExecute runs on the UI
	 * thread, where touching the list view is allowed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URLHead.urlhead+"getHistoryActivityList.do?shid="+CYEJUtils.getCurrentShangHuiId(SecondActivity.this)+"&mainPage=1");
			// Both the connect timeout and the socket read timeout are 10000 ms, so a stalled
			// refresh gives up after about 10 seconds per phase.
			HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
			// status codes of 300 and above, so those also leave xml as "".
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			xml = "";
			try {
				// On an exception xml stays "", so a failed refresh returns "".
				xml = httpClient.execute(request, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result is ignored; onRefreshComplete is called in either case.
			if(!"".equals(result)&&!"hasNet".equals(result)){
				// showHuoDong replaces the rows, so a refresh resets the list to page 1 even after
				// more pages were appended.
				showHuoDong(result);
			}
			listview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
}
