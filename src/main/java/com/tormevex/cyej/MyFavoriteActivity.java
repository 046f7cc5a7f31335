/*
 * Lists the signed-in user's saved articles and opens each one in WebViewActivity.
 * requestNetWorkInfo runs each HTTP GET on its own thread and hands the body to the Handler made
 * in inithandler, with what set to SUCCESS for the list query, DELETE_OK for a delete, or FAIL for
 * a non-200 status or an I/O error. On SUCCESS, parsexml turns the XML into mlist, which myAdapter
 * and onItemClick both read. A row's delete button sends the delete request, drops the row from
 * mlist and closes the screen.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.myfavourite_vo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyFavoriteActivity extends CommonActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lv;// 显示收藏文章列表
	private List<myfavourite_vo> mlist;// 存储数据

	/**
	 * Created in inithandler on the main thread; worker threads post their results to it, so it
	 * has to exist before any request starts.
	 */
	private Handler handler;

	/**
	 * Built with each screen, for the user signed in then.
	 */
	private final String url_query = URLHead.urlhead + "getUrl.do?userid=" + CYEJUtils.userid;
	private Button back;// 返回按钮
	protected static final int SUCCESS = 0; // 网络查询成功
	protected static final int FAIL = 1; // 网络查询失败
	protected static final int DELETE_OK = 2; // 删除成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavourite_ui);

		InitView();

		// Must run before InitRequestdata, because the request thread posts to handler and would
		// find it null otherwise.
		inithandler();

		InitRequestdata();
	}

	/**
	 * 网络请求数据
	 */
	private void InitRequestdata() {
		// -1 marks the list query; requestNetWorkInfo treats a position of 0 or more as a delete.
		requestNetWorkInfo(url_query, -1);
	}

	/**
	 * 数据初始化
	 */
	private void InitView() {
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * 网络请求
	 */
	private void requestNetWorkInfo(final String url, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 执行网络请求
				HttpGet getMethod = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(getMethod);

					// Only status 200 reads the body; any other status is reported as FAIL with
					// "error", just like the exceptions below.
					if (200 == response.getStatusLine().getStatusCode()) {
						String xml = EntityUtils.toString(
								response.getEntity(), "utf-8");

						// 判断是否 是删除收藏操作的网络请求
						if (position >= 0) {
							// 删除操作
							Message msg = new Message();
							msg.what = DELETE_OK;
							msg.obj = xml;
							// A delay of 0 queues the message at once on the main thread, where
							// the list and views may be changed.
							handler.sendMessageDelayed(msg, 0);
						} else {
							// 收藏内容查询
							Message msg = new Message();
							msg.what = SUCCESS;
							msg.obj = xml;
							handler.sendMessageDelayed(msg, 0);
						}
					} else {
						String xml = "error";
						Message msg = new Message();
						msg.what = FAIL;
						msg.obj = xml;
						handler.sendMessageDelayed(msg, 0);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, "error").sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, "error").sendToTarget();
				}

			}
		}).start();
	}

	/**
	 * 视图初始化与线程相关的接收消息
	 */
	private void inithandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					// 解析数据
					String xml = (String) msg.obj;
					// A null result from a parse error keeps the old adapter; a successful parse
					// installs a new adapter each time.
					mlist = parsexml(xml);
					if(mlist!=null){
						// 设置列表适配器
						lv.setAdapter(new myAdapter());
					}
					break;
				case FAIL:
					String obj = (String) msg.obj;
					// Every FAIL, from a bad status or an exception, shows the same toast; the
					// "error" payload is not displayed.
					Toast.makeText(MyFavoriteActivity.this, "工程师正在抢修", Toast.LENGTH_SHORT).show();
					break;
				case DELETE_OK:
					String obj1 = (String) msg.obj;
					break;
				}
			};
		};
	}

	/**
	 * 网络请求数据解析 用pull方式进行解析
	 * @param xml 返回的数据
	 * @return
	 */
	private List<myfavourite_vo> parsexml(String xml) {
		List<myfavourite_vo> list = null;
		myfavourite_vo minevo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			// START_DOCUMENT creates the list, each outPage start tag begins a new entry, the id,
			// usreid, title and url tags fill it through nextText, and the outPage end tag adds
			// it; two outPage blocks give a two-entry list.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodename = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<myfavourite_vo>();
					break;
				case XmlPullParser.START_TAG:
					if ("outPage".equals(nodename)) {
						minevo = new myfavourite_vo();
					} else if ("id".equals(nodename)) {
						minevo.setId(xmlPullParser.nextText());
					} else if ("usreid".equals(nodename)) {
						minevo.setUsreid(xmlPullParser.nextText());
					} else if ("title".equals(nodename)) {
						minevo.setTitle(xmlPullParser.nextText());
					} else if ("url".equals(nodename)) {
						minevo.setUrl(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("outPage".equals(nodename)) {
						list.add(minevo);
						minevo = null;
					}
				}
				eventType = xmlPullParser.next();

			}
		} catch (IOException e) {
			e.printStackTrace();
			// On an I/O or parse error, null is returned instead of a partial list, so the handler
			// leaves the screen unchanged.
			list = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}

	/**
	 * 收藏列表项目条目点击事件 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mlist stays null until a list query parses, so taps before then do nothing; position
		// indexes mlist directly.
		if (mlist != null) {
			myfavourite_vo myfavourite_vo = mlist.get(position);
			startWeb(myfavourite_vo.getTitle(), myfavourite_vo.getUrl());
		}

	}

	// 启动webView
	private void startWeb(String title, String url) {
		Intent webIntent = new Intent(this, WebViewActivity.class);
		webIntent.putExtra("url", url);
		webIntent.putExtra("title", title);
		// The description is always sent empty.
		webIntent.putExtra("description", "");
		startActivity(webIntent);

	}

	/**
	 * 返回点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * listview的adapter
	 */
	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist.isEmpty() ? 0 : mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView.
			View inflate = LayoutInflater.from(MyFavoriteActivity.this)
					.inflate(R.layout.listview_item_myfavourite, null);
			ImageView btn_detele = (ImageView) inflate
					.findViewById(R.id.btn_detele);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			tv_title.setText(mlist.get(position).getTitle());

			btn_detele.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is read before the removal below, because remove shifts later rows
					// down one place.
					String url_delete = URLHead.urlhead + "deleteUrl.do?id="
							+ mlist.get(position).getId();
					// Passing a position of 0 or more makes the reply come back as DELETE_OK
					// rather than SUCCESS.
					requestNetWorkInfo(url_delete, position);
					mlist.remove(position);
					notifyDataSetChanged();
					// The screen closes right after the request starts, not after it finishes; the
					// request thread keeps running on its own.
					MyFavoriteActivity.this.finish();
				}
			});

			return inflate;
		}

	}

}
