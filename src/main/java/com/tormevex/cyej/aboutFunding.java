/*
 * Lists six fixed help labels and, in the background, fetches an XML list of entries whose URLs
 * open when a row is tapped. A worker thread sends the response body or a failure to the handler.
 * On success the handler parses the entries into minevolist and only then binds the labels to the
 * list view, so the labels stay hidden until a request succeeds. A tap pairs the label and the
 * parsed entry at the same position and opens them in WebViewActivity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.minevo;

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
import org.xmlpull.v1.XmlPullParserFactory;

public class aboutFunding extends CommonActivity implements AdapterView.OnItemClickListener {

	protected static final int SUCCESS = 0;
	protected static final int FAIL = 1;
	private ListView lv;
	private List<String> itemlist;
	private List<minevo> minevolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutfunding);
		// initView fills itemlist and initHandler sets the handler before initData starts the
		// request, because the thread posts to the handler and the handler reads itemlist and lv.
		initView();
		initonclick();
		initHandler();
		initData();
	}

	private void initonclick() {
		lv.setOnItemClickListener(this);
	}

	private void initData() {
		requestNetWorkInfo();
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case SUCCESS:
					String xml = (String) msg.obj;
					minevolist = parsexml(xml);
					// A parse that returns null still binds the labels; taps then open nothing
					// because onItemClick checks minevolist for null.
					if (!itemlist.isEmpty()) {
						lv.setAdapter(new myAdapter(itemlist));
					}

					break;
				case FAIL:
					// The FAIL message carries "error" for a non-200 status and a null object
					// after an exception; either way only the toast is shown.
					String obj = (String) msg.obj;

					Toast.makeText(aboutFunding.this, "工程师正在抢修", Toast.LENGTH_SHORT)
							.show();
					break;

				}
			};
		};
	}

	/**
	 * Each outPage start tag begins a new minevo, the child tags fill its fields from their text,
	 * and the outPage end tag adds it to the list. A field tag that comes before any outPage
	 * leaves item null, and any exception makes the whole result null.
	 */
	private List<minevo> parsexml(String xml) {
		List<minevo> list = null;
		minevo item = null;

		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodename = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<minevo>();
					break;
				case XmlPullParser.START_TAG:
					if ("outPage".equals(nodename)) {
						item = new minevo();
					} else if ("aid".equals(nodename)) {
						item.setAid(xmlPullParser.nextText());
					} else if ("name".equals(nodename)) {
						item.setName(xmlPullParser.nextText());
					} else if ("tel".equals(nodename)) {
						item.setTel(xmlPullParser.nextText());
					} else if ("typevalue".equals(nodename)) {
						item.setTypevalue(xmlPullParser.nextText());
					} else if ("url".equals(nodename)) {
						item.setUrl(xmlPullParser.nextText());
					} else if ("icon".equals(nodename)) {
						item.setIcon(xmlPullParser.nextText());
					} 

					break;
				case XmlPullParser.END_TAG:
					if ("outPage".equals(nodename)) {
						list.add(item);
						item = null;
					}
					break;
				}
				eventType = xmlPullParser.next();

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	private void requestNetWorkInfo() {

		// Network work runs off the main thread, and results go to the handler. IO errors are
		// logged and reported to the handler as FAIL.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The request always uses shid 1 and typevalue 0, whatever screen state there is.
				String url = URLHead.urlhead
						+ "getLableByTypevalue_v1.do?shid=1&typevalue="
						+ "0";

				HttpGet getMethod = new HttpGet(url);

				HttpClient httpClient = new DefaultHttpClient();

				try {
					HttpResponse response = httpClient.execute(getMethod);

					// Only status 200 counts as success; the body is decoded as UTF-8 and passed
					// as the message object.
					if (200 == response.getStatusLine().getStatusCode()) {

						String xml = EntityUtils.toString(
								response.getEntity(), "utf-8");

						Message msg = new Message();
						msg.what = SUCCESS;
						msg.obj = xml;
						handler.sendMessageDelayed(msg, 0);

					} else {
						String xml = "error";
						Message msg = new Message();
						msg.what = FAIL;
						msg.obj = xml;
						handler.sendMessageDelayed(msg, 0);

					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAIL);
				} finally {
					// Runs after success and after each failure, so every request's client is shut
					// down.
					httpClient.getConnectionManager().shutdown();
				}

			}
		}).start();

	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		itemlist = new ArrayList<String>();
		itemlist.add("众筹流程");
		itemlist.add("操作指南");
		itemlist.add("帮助中心");
		itemlist.add("公司简介");
		itemlist.add("相关协议");
		itemlist.add("联系我们");
	}

	private class myAdapter extends BaseAdapter {

		private List<String> itemlist;

		public myAdapter(List<String> list) {
			this.itemlist = list;
		}

		@Override
		public int getCount() {
			return itemlist.isEmpty() ? 0 : itemlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = LayoutInflater.from(aboutFunding.this).inflate(
					R.layout.listview_item_aboutfunding, null);
			TextView titleView = (TextView) inflate.findViewById(R.id.tv_title);
			titleView.setText(itemlist.get(position));
			return inflate;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row n opens entry n, so if the server returns 4 entries, tapping the fifth label does
		// nothing.
		if (minevolist != null && position < minevolist.size() && !minevolist.isEmpty()&&!itemlist.isEmpty()) {
			minevo item = minevolist.get(position);
			startWeb( itemlist.get(position), item.getUrl());
		}

	}

	private void startWeb(String title, String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("description", "");
		startActivity(intent);

	}

}
