/*
 * Shows a news screen whose list header holds an ad gallery and two tab buttons, with the list
 * rows coming from whichever tab is current. Gallery ads load first from the local database, then
 * from the server; a server result replaces them and is written back to the database when its id
 * list differs. Each tab first shows its cached rows from the database, mirrored in the static
 * lists on CYEJService, and then requests page 1 from the server. The response handlers parse the
 * XML, and when the same tab is still current they replace the shared adapterList, refresh the
 * cache and notify the one NewsAdapter bound to that list.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.cyej.adapter.GalleryAdapter;
import com.tormevex.cyej.adapter.NewsAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MyGallery;
import com.tormevex.cyej.selfview.NewsListView;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.AdvObject;

import java.util.ArrayList;

@SuppressLint("CutPasteId")
public class ZixunActivity extends CommonActivity implements View.OnClickListener {
	LinearLayout layout;
	TextView textview;
	private NewsListView newsListView;
	private MyGallery gallery = null;
	private LinearLayout loadingLayout;
	private NewsAdapter adapter;
	private LinearLayout headLayout;
	private LayoutInflater mInflater;
	Button refresh;
	DBLogic dblogic;
	private GalleryAdapter mGalleryAdapter;

	/**
	 * Holds the latest parsed or loaded ads before they are copied into advlist, so an empty parse
	 * leaves the shown ads as they were.
	 */
	ArrayList<AdvObject> mTempList = new ArrayList<AdvObject>();
	/**
	 * Backs the GalleryAdapter and is changed in place, so the adapter sees every update after
	 * notifyDataSetChanged.
	 */
	ArrayList<AdvObject> advlist = new ArrayList<AdvObject>();

	/**
	 * newsList and jingjiList hold the last server parse for each tab; adapterList is the one list
	 * the NewsAdapter shows and is refilled on each tab switch.
	 */
	private ArrayList<AdvObject> newsList, jingjiList, adapterList;

	MyApplication application = null;

	private LinearLayout mNewsLyt, mJingJiLyt;
	private TextView mNewsTv, mJingJiTv;
	private ImageView mNewsIv, mJingJiIv;

	private final int TAB_KUAIXUN = 0, TAB_JINGJI = 1;
	/**
	 * Starts on the jingji tab, which matches the showJingJi call in onCreate and the tab that
	 * onClick treats as already selected.
	 */
	private int currentTab = TAB_JINGJI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun);
		// Order matters: the lists and dblogic must exist before the handlers and views use them,
		// and initialView must find the gallery and list before listeners, adapters and requests
		// touch them.
		intitalComponents();
		initialHandler();
		initialView();
		initialListener();
		// 资讯界面的Gallery数据来自本地数据库
		InitImgList();
		// 资讯界面的Gallery数据更新
		updateAdvInfo();

		// 频道默认为经纪
		showJingJi();

		application = MyApplication.getInstance();

	}

	private void intitalComponents() {
		newsList = new ArrayList<AdvObject>();
		jingjiList = new ArrayList<AdvObject>();
		adapterList = new ArrayList<AdvObject>();
		mInflater = LayoutInflater.from(this);
		dblogic = new DBLogic(this);
	}

	@SuppressLint("HandlerLeak")
	private void initialHandler() {
		advUpdateHandler = new Handler() {
			public void handleMessage(Message msg) {
				Object mobj = msg.obj;
				// A message whose object is the string "hasNet" is ignored, as is a null object;
				// only other text is parsed as ad XML.
				if (mobj != null && !"hasNet".equals(mobj.toString())) {
					String xml = msg.obj.toString();
					mTempList.clear();
					ParserXML.parseradvxml(xml, mTempList);
					// An empty parse keeps the ads already shown and does not touch the database.
					if (mTempList.size() > 0) {
						advlist.clear();
						advlist.addAll(mTempList);
						saveAdvInfo(advlist);
						setGallerytAdapter();
					}
				}
			};
		};
		newsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Like the ad handler, this skips null and "hasNet" objects; the newsHandler,
				// jingjiHandler and refreshHandler differ only in which list method gets the XML.
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					updateNewsList(xml);
				}
			}
		};

		jingjiHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					updateJingJiList(xml);
				}
			}
		};

		refreshHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					refreshList(xml);
				}
			}
		};
	}

	/**
	 * 初始化各控件
	 */
	public void initialView() {
		layout = (LinearLayout) findViewById(R.id.zixunlayout);
		newsListView = (NewsListView) findViewById(R.id.newsListView);
		refresh = (Button) findViewById(R.id.refresh);
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading, null);
		headLayout = (LinearLayout) mInflater.inflate(R.layout.zixunhead, null);
		gallery = (MyGallery) headLayout.findViewById(R.id.banner_gallery);
		textview = (TextView) headLayout.findViewById(R.id.tab);

		mNewsLyt = (LinearLayout) headLayout.findViewById(R.id.lyt_news);
		mJingJiLyt = (LinearLayout) headLayout.findViewById(R.id.lyt_jingji);
		mNewsIv = (ImageView) headLayout.findViewById(R.id.iv_news);
		mJingJiIv = (ImageView) headLayout.findViewById(R.id.iv_jingji);
		mNewsTv = (TextView) headLayout.findViewById(R.id.tv_news);
		mJingJiTv = (TextView) headLayout.findViewById(R.id.tv_jingji);

		newsListView.addHeaderView(headLayout);
		// The footer is added only once, so the loading row is not doubled if the views are set up
		// again.
		if (newsListView.getFooterViewsCount() == 0) {
			newsListView.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
	}

	/**
	 * 集成各Listener
	 */
	public void initialListener() {
		findViewById(R.id.back).setOnClickListener(this);
		mNewsLyt.setOnClickListener(this);
		mJingJiLyt.setOnClickListener(this);
		refresh.setOnClickListener(this);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (advlist.size() == 0) {
					return;
				}
				// The modulo wraps gallery positions past the end of advlist, e.g. with 3 ads
				// position 7 opens ad 1.
				AdvObject ao = advlist.get(position % advlist.size());
				if (ao != null) {
					Intent intent = new Intent(ZixunActivity.this, WebViewActivity.class);
					intent.putExtra("url", ao.getUrl());
					intent.putExtra("title", "详情");
					intent.putExtra("description", ao.getTitle());
					startActivity(intent);
				}
			}
		});
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 is the header view, so list row n maps to adapterList[n - 1]; the header
				// and the loading row after the last one open nothing.
				if (position < 1 || position > adapterList.size())
					return;
				AdvObject ao = adapterList.get(position - 1);
				if (ao != null) {
					Intent intent = new Intent(ZixunActivity.this, WebViewActivity.class);
					intent.putExtra("url", ao.getUrl());
					intent.putExtra("title", "详情");
					intent.putExtra("description", ao.getTitle());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化广告条的数据
	 */
	public void InitImgList() {
		// The database result replaces mTempList and is appended to advlist, which is still empty
		// at this point in onCreate.
		mTempList = dblogic.queryAllAdv();
		advlist.addAll(mTempList);
		setGallerytAdapter();
	}

	private void setGallerytAdapter() {
		if (mGalleryAdapter == null) {
			mGalleryAdapter = new GalleryAdapter(this, advlist);
			mGalleryAdapter.setGallery(gallery);
			mGalleryAdapter.setTextView(textview);
			gallery.setAdapter(mGalleryAdapter);
		} else {
			mGalleryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新广告条
	 */
	public void updateAdvInfo() {
		Params httpParams = new Params();
		// The shid and fk query values come from the current shanghui id and the stored user id;
		// the response goes to advUpdateHandler with no busy or error display.
		httpParams.setUrl(URLHead.urlhead + "init.do?shid=" + CYEJUtils.getCurrentShangHuiId(this)
				+ "&fk=" + CYEJUtils.userid);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setHandler(advUpdateHandler);
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	/**
	 * Joins the ad ids with commas, e.g. ids 7 and 9 give "7,9", and writes the ads to the
	 * database only when that string differs from Main.advids. The first ad goes to row 2, the
	 * next to row 3 and so on, and Main.advids is then set so the same list is not written again.
	 */
	public void saveAdvInfo(ArrayList<AdvObject> advlist) {
		String advIds = "";
		for (AdvObject advobj : advlist) {
			if ("".equals(advIds)) {
				advIds = advIds + advobj.getAdvid();
			} else {
				advIds = advIds + "," + advobj.getAdvid();
			}
		}
		if (!Main.advids.equals(advIds)) {
			int i = 2;
			Main.advids.split(",", 5);
			for (AdvObject advobj : advlist) {
				dblogic.updateAdv(i, advobj.getAdvid(), advobj.getUrl(), advobj.getTitle(),
						advobj.getImagepath());
				i++;
			}

			Main.advids = advIds;
		}

	}

	/**
	 * 展示快讯数据
	 */
	public void showKuaiXun() {
		adapterList.clear();

		// The cached rows replace the static CYEJService.newsList, which insertCache later clears
		// and refills.
		CYEJService.newsList = dblogic.queryCache("news");

		// With cached rows the request runs quietly; with none the list is shown empty and the
		// request shows the busy indicator and error tip.
		if (CYEJService.newsList != null && CYEJService.newsList.size() > 0) {
			adapterList.addAll(CYEJService.newsList);
			updateAdapter(true);
			requestData(false);
		} else {
			updateAdapter(true);
			requestData(true);
		}

	}

	/**
	 * 展示经纪数据
	 */
	public void showJingJi() {
		adapterList.clear();

		CYEJService.jingjiList = dblogic.queryCache("jingji");
		if (CYEJService.jingjiList != null && CYEJService.jingjiList.size() > 0) {
			adapterList.addAll(CYEJService.jingjiList);
			updateAdapter(true);
			requestData(false);
		} else {
			updateAdapter(true);
			requestData(true);
		}

	}

	/**
	 * Both tabs ask for page 1; the tab current at call time picks the URL and the handler, so a
	 * response goes to the matching update method.
	 */
	public void requestData(boolean isShowLoad) {
		Params httpParams = new Params();
		if (getCurrentTab() == TAB_KUAIXUN) {
			httpParams.setUrl(URLHead.urlhead + "adlist.do?shid="
					+ CYEJUtils.getCurrentShangHuiId(this) + "&p=1");
			httpParams.setHandler(newsHandler);
		} else {
			httpParams.setUrl(URLHead.urlhead + "newslist.do?shid="
					+ CYEJUtils.getCurrentShangHuiId(this) + "&type=" + "0" + "&p=1");
			httpParams.setHandler(jingjiHandler);
		}
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setShowBusy(isShowLoad);
		httpParams.setShowExceptionTip(isShowLoad);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	private void updateNewsList(String xml) {
		newsList.clear();
		ParserXML.parserNewsxml(xml, newsList);
		// If the user has switched tabs since the request, the parse is kept in newsList but the
		// shown list and the cache are left alone.
		if (getCurrentTab() == TAB_KUAIXUN) {
			// An empty parse keeps the cached rows on screen and in the database.
			if (newsList.size() > 0) {
				adapterList.clear();
				adapterList.addAll(newsList);

				insertCache();
			}

			updateAdapter(true);
		}
	}

	private void updateJingJiList(String xml) {
		jingjiList.clear();
		ParserXML.parserJingjixml(xml, jingjiList);
		if (TAB_JINGJI == getCurrentTab()) {
			if (jingjiList.size() > 0) {
				adapterList.clear();
				adapterList.addAll(jingjiList);

				insertCache();
			}
			updateAdapter(true);
		}
	}

	/**
	 * Writes the list for the current tab to both the static CYEJService copy and the database
	 * cache under the key "news" or "jingji".
	 */
	private void insertCache() {
		if (getCurrentTab() == TAB_KUAIXUN) {
			CYEJService.newsList.clear();
			CYEJService.newsList.addAll(newsList);

			dblogic.insertCache("news", newsList);
		} else {
			CYEJService.jingjiList.clear();
			CYEJService.jingjiList.addAll(jingjiList);

			dblogic.insertCache("jingji", jingjiList);
		}
	}

	/**
	 * Parsed rows are appended to adapterList instead of replacing it, and updateAdapter(false)
	 * keeps the scroll position.
	 */
	private void refreshList(String xml) {
		if (getCurrentTab() == TAB_KUAIXUN) {
			newsList.clear();
			ParserXML.parserNewsxml(xml, newsList);
			adapterList.addAll(newsList);
		} else {
			jingjiList.clear();
			ParserXML.parserJingjixml(xml, jingjiList);
			adapterList.addAll(jingjiList);
		}
		updateAdapter(false);
	}

	/**
	 * The first call creates the NewsAdapter over adapterList and binds it; later calls only
	 * notify it, and scroll to the top only when top is true. The footer then gets the current
	 * list and a URL for the current tab that ends in an empty page parameter.
	 */
	private void updateAdapter(boolean top) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			if (top) {
				newsListView.setSelection(0);
			}
		} else {
			adapter = new NewsAdapter(this, adapterList);
			newsListView.setAdapter(adapter);
		}

		if (getCurrentTab() == TAB_KUAIXUN) {
			newsListView.updateFootView(adapterList, URLHead.urlhead + "adlist.do?shid="
					+ CYEJUtils.getCurrentShangHuiId(this) + "&p=", true);
		} else {
			newsListView.updateFootView(adapterList, URLHead.urlhead + "newslist.do?shid="
					+ CYEJUtils.getCurrentShangHuiId(this) + "&type=" + "0" + "&p=", true);
		}
	}

	private void setCurrentTab(int tab) {
		currentTab = tab;
	}

	private int getCurrentTab() {
		return currentTab;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gallery.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.refresh:
			requestData(true);
			break;
		case R.id.lyt_jingji:
			// Clicking the tab that is already current does nothing, so its list is not reloaded.
			if (TAB_JINGJI != getCurrentTab()) {
				mJingJiLyt.setBackgroundResource(R.drawable.zixun_title_hover);
				mJingJiTv.setTextColor(Color.parseColor("#ffffff"));
				mJingJiIv.setBackgroundResource(R.drawable.icon_jingji1);
				mNewsLyt.setBackgroundResource(R.drawable.zixun_title);
				mNewsIv.setBackgroundResource(R.drawable.icon_kuaixun);
				mNewsTv.setTextColor(Color.parseColor("#aaee67"));
				setCurrentTab(TAB_JINGJI);
				showJingJi();
			}
			break;
		case R.id.lyt_news:
			if (getCurrentTab() != TAB_KUAIXUN) {
				mNewsLyt.setBackgroundResource(R.drawable.zixun_title_hover);
				mNewsIv.setBackgroundResource(R.drawable.icon_kuaixun1);
				mNewsTv.setTextColor(Color.parseColor("#ffffff"));
				mJingJiLyt.setBackgroundResource(R.drawable.zixun_title);
				mJingJiTv.setTextColor(Color.parseColor("#aaee67"));
				mJingJiIv.setBackgroundResource(R.drawable.icon_jingji);
				setCurrentTab(TAB_KUAIXUN);
				showKuaiXun();
			}
			break;

		default:
			break;
		}
	}

}
