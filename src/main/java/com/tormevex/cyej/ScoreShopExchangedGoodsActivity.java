/*
 * Shows the current user's exchanged gifts in a paged list that has a loading footer and a no-data
 * view. On create, rows cached in the local database are shown first, then page 1 is fetched
 * again. Replies to handler replace the list and the cache, while pages loaded by the list view
 * through refreshHandler are appended. A receiver for the exchange action fetches page 1 again,
 * and it is unregistered in onDestroy.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormevex.cyej.adapter.ScoreShopExchangedGoodsAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.ScoreShopListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserScoreShopXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.ScoreShopObject;

import java.util.ArrayList;

/**
 * @ClassName ScoreShopExchangedGoodsActivity.java
 * @Description 积分商城已兑换礼品界面
 */
public class ScoreShopExchangedGoodsActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button mBack;

	private LinearLayout mNodataLlyt, loadingLayout;

	private ScoreShopListView mExchangedGoodsListView;

	private ScoreShopExchangedGoodsAdapter mExchangedGoodsAdapter;

	private ArrayList<ScoreShopObject> mAdapterExchangedGoodsList,
			mTempExchangedGoodsList;

	private DBLogic mDBLogic;

	private ExchangedGoodsReceiver mReceiver;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This list has no header view, so the position indexes the list directly; the loading row
		// comes after the last one.
		if (position >= mAdapterExchangedGoodsList.size())
			return;
		// With 4 rows, positions 0 to 3 open the details screen, and position 4 is the loading
		// footer, which the guard above rejects.
		Intent intent = new Intent(ScoreShopExchangedGoodsActivity.this,
				ScoreShopGoodsInfoActivity.class);
		intent.putExtra("goods", mAdapterExchangedGoodsList.get(position));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_shop_exchanged_goods);
		// Handlers are set up before initialView, because initialView gives refreshHandler to the
		// list view.
		initObject();
		initialHandler();
		initialView();
		initialListener();
		showExchangedGoods();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	private void initObject() {
		mAdapterExchangedGoodsList = new ArrayList<ScoreShopObject>();
		mTempExchangedGoodsList = new ArrayList<ScoreShopObject>();
		mDBLogic = new DBLogic(this);
		mReceiver = new ExchangedGoodsReceiver(this);
		mReceiver.registerAction(CYEJUtils.scoreShopExchangedGoodsTag);
	}

	@SuppressLint("HandlerLeak")
	public void initialHandler() {
		// Both handler fields are inherited from CommonActivity, since this class does not declare
		// them.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					// Null, empty and "hasNet" payloads carry no list data and are dropped.
					if (!"".equals(info) && !"hasNet".equals(info)) {
						updateGoodsListData(info);
					}
				}
			}
		};
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					if (!"".equals(info) && !"hasNet".equals(info)) {
						scrolledUpdateGoodsListData(info);
					}
				}
			}
		};
	}

	private void initialView() {
		mBack = (Button) findViewById(R.id.back);
		mNodataLlyt = (LinearLayout) findViewById(R.id.nodata);
		mExchangedGoodsListView = (ScoreShopListView) findViewById(R.id.exchanged_goods);
		mExchangedGoodsListView.setHandler(refreshHandler);
		loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listloading, null);
		// The loading footer is added only if the list has none yet.
		if (mExchangedGoodsListView.getFooterViewsCount() == 0) {
			mExchangedGoodsListView.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
	}

	private void initialListener() {
		mBack.setOnClickListener(this);
		mExchangedGoodsListView.setOnItemClickListener(this);
	}

	/**
	 * @Title setExchangedGoodsListViewAdapter
	 * @Description 给已兑换商品的listview设置适配器
	 */
	private void setExchangedGoodsListViewAdapter() {
		// This method runs only after a cache hit or a server reply, so until then the no-data
		// view keeps its visibility from the layout.
		if (mAdapterExchangedGoodsList.size() == 0) {
			mNodataLlyt.setVisibility(View.VISIBLE);
		} else {
			mNodataLlyt.setVisibility(View.GONE);
		}
		if (mExchangedGoodsAdapter == null) {
			mExchangedGoodsAdapter = new ScoreShopExchangedGoodsAdapter(this,
					mExchangedGoodsListView, mAdapterExchangedGoodsList);
			mExchangedGoodsListView.setAdapter(mExchangedGoodsAdapter);
		} else {
			mExchangedGoodsAdapter.notifyDataSetChanged();
		}
		// Gives the list view the current rows and the exchange-list URL ending in "&p=", so it
		// can load further pages itself.
		mExchangedGoodsListView.updateFootView(
				mAdapterExchangedGoodsList,
				URLHead.urlhead + "duihuanlist.do?userid=" + CYEJUtils.userid
						+ "&p=", true);
	}

	/**
	 * @Title showExchangedGoods
	 * @Description 显示已兑换商品
	 */
	private void showExchangedGoods() {
		// If the cache has rows, they are shown and the refresh runs quietly; if it is empty, the
		// request shows a busy indicator and an error tip.
		mTempExchangedGoodsList = mDBLogic.queryCache(DBTABLE_NAME);
		if (mTempExchangedGoodsList.size() > 0) {
			mAdapterExchangedGoodsList.clear();
			mAdapterExchangedGoodsList.addAll(mTempExchangedGoodsList);
			setExchangedGoodsListViewAdapter();
			requestExchangedGoodsData(false);
		} else {
			requestExchangedGoodsData(true);
		}
	}

	/**
	 * @Title requestExchangedGoodsData
	 * @Description 请求已兑换商品数据
	 */
	private void requestExchangedGoodsData(boolean isShowLoad) {
		Params httpParams = new Params();
		// Always page 1 for the current user id, and the reply replaces the list through
		// updateGoodsListData.
		httpParams.setUrl(URLHead.urlhead + "duihuanlist.do?userid="
				+ CYEJUtils.userid + "&p=1");
		httpParams.setHandler(handler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setShowBusy(isShowLoad);
		httpParams.setShowExceptionTip(isShowLoad);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	/**
	 * @Title updateGoodsListData
	 * @Description 更新兑换商品列表数据
	 * @param xml
	 */
	private void updateGoodsListData(String xml) {
		// A reply with no rows leaves the cache alone but empties the list, which makes the
		// no-data view visible.
		mTempExchangedGoodsList.clear();
		ParserScoreShopXML.parseScoreShopGoodsXML(xml,
				mTempExchangedGoodsList);
		if (mTempExchangedGoodsList.size() > 0) {
			mDBLogic.insertCache(DBTABLE_NAME, mTempExchangedGoodsList);
		}
		mAdapterExchangedGoodsList.clear();
		mAdapterExchangedGoodsList.addAll(mTempExchangedGoodsList);
		setExchangedGoodsListViewAdapter();
	}

	/**
	 * @Title scrolledUpdateGoodsListData
	 * @Description 滑动刷新商品列表数据
	 * @param xml
	 */
	private void scrolledUpdateGoodsListData(String xml) {
		// Pages from scrolling are appended, and only when they contain rows.
		mTempExchangedGoodsList.clear();
		ParserScoreShopXML.parseScoreShopGoodsXML(xml,
				mTempExchangedGoodsList);
		if (mTempExchangedGoodsList.size() > 0) {
			mAdapterExchangedGoodsList.addAll(mTempExchangedGoodsList);
			setExchangedGoodsListViewAdapter();
		}
	}

	public class ExchangedGoodsReceiver extends BroadcastReceiver {
		Context context = null;

		public ExchangedGoodsReceiver(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			context.registerReceiver(this, new IntentFilter(action));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// After an exchange broadcast, page 1 is fetched again with the busy indicator shown,
			// and the reply replaces the whole list.
			if (intent.getAction()
					.equals(CYEJUtils.scoreShopExchangedGoodsTag)) {
				requestExchangedGoodsData(true);
			}
		}
	}

	/**
	 * Cache key for this screen's rows, kept apart from the store's goods cache.
	 */
	private final String DBTABLE_NAME = "scoreShopExchangedGoods";
}
