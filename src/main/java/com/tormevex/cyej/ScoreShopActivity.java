/*
 * Runs the points-store screen, which has three parts: a banner gallery inside the goods list's
 * header, a paged goods list, and a line showing the user's score. On create, banner and goods
 * rows cached in the local database are shown first, and then network requests refresh them. Each
 * request posts its reply to one of four handlers, which pass the XML or text on to the matching
 * update method. The first page replaces the goods list and rewrites the cache, while later pages
 * loaded by the list view through refreshHandler are appended. A broadcast receiver updates the
 * score after an exchange or a login.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.adapter.GalleryAdapter;
import com.tormevex.cyej.adapter.ScoreShopAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MyGallery;
import com.tormevex.cyej.selfview.ScoreShopListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageLoader;
import com.tormevex.cyej.utils.ParserScoreShopXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.ScoreShopObject;

import java.util.ArrayList;

/**
 * @ClassName ScoreShopActivity.java
 * @Description 积分商城界面
 */
public class ScoreShopActivity extends CommonActivity implements View.OnClickListener {

	private LayoutInflater mInflater;

	private Button mBack, mRule, mExchanedGoods;

	private RelativeLayout mMyScoreRlyt;

	private TextView mMyScoreTv;

	private LinearLayout mListViewHeadLayout, mLoadingLayout;

	private MyGallery mBannerGallery;

	private GalleryAdapter mImageAdapter;

	private ScoreShopListView mGoodsListView;

	private ScoreShopAdapter mScoreShopAdapter;

	/**
	 * The adapter lists are bound to the adapters, so they are only cleared and refilled in place;
	 * the temp lists receive parser or cache results and are then copied across.
	 */
	private ArrayList<ScoreShopObject> mAdapterGoodsList, mAdapterBannerList,
			mTempGoodsList, mTempBannerList;

	private MyScoreReceiver mReceiver;

	private Handler mRefreshMyScoreHandler;
	private Handler mUpdateScoreShopAdvHandler;

	private DBLogic mDBLogic;

	/**
	 * Public and static, and a new instance is created on every onCreate with SHOP_IMG_PATH as its
	 * folder.
	 */
	public static ImageLoader sImageLoader;

	/**
	 * Holds the total score as an int, taken from the second field of the score reply or from a
	 * broadcast's "score" extra.
	 */
	public static int sMyScore;

	/**
	 * Kept so a broadcast that carries only a new total can redraw the score line with the last
	 * known value for today.
	 */
	private String mTodayScore;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:// 返回按钮
			finish();
			break;
		case R.id.rule:// 规则按钮
			intent = new Intent(ScoreShopActivity.this,
					ScoreShopRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.exchaned_goods:// 已兑换礼品按钮
			intent = new Intent(ScoreShopActivity.this,
					ScoreShopExchangedGoodsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_shop);
		// Order matters: handlers must exist before initialView gives refreshHandler to the list
		// view, and views must exist before the show methods fill them.
		initObject();
		initialHandler();
		initialView();
		initialListener();
		showBannerAdv();
		showGoods();
		updateMyScore();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The score row is hidden for user id "1", and updateMyScore skips the score request for
		// the same id.
		if (CYEJUtils.userid.equals("1")) {
			mMyScoreRlyt.setVisibility(View.GONE);
		} else {
			mMyScoreRlyt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A single unregister removes the receiver from both actions registered in initObject,
		// because both registrations used this one instance.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * @Title initObject
	 * @Description 创建需要实例化的对象
	 */
	private void initObject() {
		mAdapterGoodsList = new ArrayList<ScoreShopObject>();
		mTempGoodsList = new ArrayList<ScoreShopObject>();
		mAdapterBannerList = new ArrayList<ScoreShopObject>();
		mTempBannerList = new ArrayList<ScoreShopObject>();
		mDBLogic = new DBLogic(this);
		mInflater = LayoutInflater.from(this);
		mReceiver = new MyScoreReceiver(this);
		mReceiver.registerAction(CYEJUtils.scoreShopExchangedGoodsTag);
		mReceiver.registerAction(CYEJUtils.loginTag);
		sImageLoader = new ImageLoader(this, SHOP_IMG_PATH);
	}

	@SuppressLint("HandlerLeak")
	private void initialHandler() {
		// Any non-null payload other than "hasNet" is parsed as banner XML.
		mUpdateScoreShopAdvHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Object mobj = msg.obj;
				if (mobj != null && !"hasNet".equals(mobj.toString())) {
					String xml = mobj.toString();
					updateAdvData(xml);
				}
			}
		};
		mRefreshMyScoreHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					// "hasNet" and the empty string are treated as replies with no data and are
					// dropped.
					if (!"".equals(info) && !"hasNet".equals(info)) {
						showMyScoreData(info);
					}
				}
			}

		};
		// handler and refreshHandler are not declared in this class, so they are inherited from
		// CommonActivity; handler gets the first page and refreshHandler gets the pages the list
		// view loads while scrolling.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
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
		mMyScoreRlyt = (RelativeLayout) findViewById(R.id.my_score_rlyt);
		mMyScoreTv = (TextView) findViewById(R.id.my_score);
		mBack = (Button) findViewById(R.id.back);
		mRule = (Button) findViewById(R.id.rule);
		mExchanedGoods = (Button) findViewById(R.id.exchaned_goods);
		mGoodsListView = (ScoreShopListView) findViewById(R.id.lv_goods);
		mListViewHeadLayout = (LinearLayout) mInflater.inflate(
				R.layout.score_shop_head, null);
		mLoadingLayout = (LinearLayout) mInflater.inflate(
				R.layout.listloading, null);
		mBannerGallery = (MyGallery) mListViewHeadLayout
				.findViewById(R.id.banner_gallery);
		// A head count of 1 matches the one header added next, and it is also why the item click
		// handler subtracts 1 from the position.
		mGoodsListView.setHandler(refreshHandler);
		mGoodsListView.setHeadCount(1);
		mGoodsListView.addHeaderView(mListViewHeadLayout);
		// The loading footer is added only if the list has none yet, and it is tagged "footview".
		if (mGoodsListView.getFooterViewsCount() == 0) {
			mGoodsListView.addFooterView(mLoadingLayout);
			mLoadingLayout.setTag("footview");
		}
		// The score format is filled with empty strings so the labels show before any score
		// arrives.
		mMyScoreTv.setText(String.format(getResources().getString(
				R.string.my_score), "", ""));
	}

	private void initialListener() {
		mBack.setOnClickListener(this);
		mRule.setOnClickListener(this);
		mExchanedGoods.setOnClickListener(this);
		mBannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The gallery position is reduced modulo the list size, so with 3 banners position
				// 7 opens banner 1. The size check avoids division by zero.
				if (mAdapterBannerList.size() != 0) {
					ScoreShopObject sso = mAdapterBannerList.get(position
							% mAdapterBannerList.size());
					Intent intent = new Intent(ScoreShopActivity.this,
							ScoreShopGoodsInfoActivity.class);
					intent.putExtra("goods", sso);
					startActivity(intent);
				}
			}
		});
		mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the banner header, the row after the goods the loading row
				if (position < 1 || position > mAdapterGoodsList.size())
					return;
				Intent intent = new Intent(ScoreShopActivity.this,
						ScoreShopGoodsInfoActivity.class);
				// With 10 goods, position 1 opens index 0, and position 11 is the loading row,
				// which the guard above rejects.
				intent.putExtra("goods", mAdapterGoodsList.get(position - 1));
				startActivity(intent);
			}
		});
	}

	/**
	 * @Title setScoreText
	 * @Description 设置积分显示信息
	 * @param todayScore
	 * @param myScore
	 */
	private void setScoreText(String todayScore, String myScore) {
		// Both values must be non-empty, so a broadcast that arrives before the first score reply,
		// while mTodayScore is still null, leaves the text unchanged.
		if (!TextUtils.isEmpty(todayScore) && !TextUtils.isEmpty(myScore)) {
			String text = String.format(getResources().getString(
					R.string.my_score), myScore, todayScore);
			// The offset 6 is the length of each label, "今日积分: " or "我的积分: ", so each span starts
			// at the first character of the value. For text that begins "我的积分: 120", index[1] is 0
			// and the span covers characters 6 to 9.
			int[] index = { text.indexOf("今日积分: "), text.indexOf("我的积分: ") };
			SpannableString span = new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.my_score)), index[0] + 6, (index[0] + 6)
					+ todayScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.my_score)), index[1] + 6, (index[1] + 6)
					+ myScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mMyScoreTv.setText(span);
		}
	}

	/**
	 * @Title setBannerGalleryAdapter
	 * @Description 给banner gallery设置适配器
	 */
	private void setBannerGalleryAdapter() {
		// The adapter is created once over mAdapterBannerList; later calls only notify it, because
		// the list is refilled in place.
		if (mImageAdapter == null) {
			mImageAdapter = new GalleryAdapter(this, mAdapterBannerList);
			mImageAdapter.setGallery(mBannerGallery);
			mBannerGallery.setAdapter(mImageAdapter);
		} else {
			mImageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Title setGoodsListViewAdapter
	 * @Description 给goodslistview设置适配器
	 */
	private void setGoodsListViewAdapter() {
		if (mScoreShopAdapter == null) {
			mScoreShopAdapter = new ScoreShopAdapter(this, mGoodsListView,
					mAdapterGoodsList);
			mGoodsListView.setAdapter(mScoreShopAdapter);
		} else {
			mScoreShopAdapter.notifyDataSetChanged();
		}
		// Each time, the list view gets the current list and the goods URL ending in "&p=",
		// without a page number, for loading further pages.
		mGoodsListView.updateFootView(
				mAdapterGoodsList,
				URLHead.urlhead + "shangchenglist.do?shid="
						+ CYEJUtils.getCurrentShangHuiId(this) + "&p=", true);
	}

	/**
	 * @Title showGoods
	 * @Description 显示商品信息
	 */
	private void showGoods() {
		// If the cache has rows, they are shown at once and the refresh runs quietly, with no busy
		// indicator and no error tip. If the cache is empty, the request shows both.
		mTempGoodsList = mDBLogic.queryCache(DBTABLE_NAME);
		if (mTempGoodsList.size() > 0) {
			mAdapterGoodsList.clear();
			mAdapterGoodsList.addAll(mTempGoodsList);
			setGoodsListViewAdapter();
			requestScoreShopGoodsData(false);
		} else {
			requestScoreShopGoodsData(true);
		}
	}

	/**
	 * @Title requestScoreShopGoodsData
	 * @Description 请求积分商城的商品接口
	 */
	private void requestScoreShopGoodsData(boolean isShowLoad) {
		// Always asks for page 1, and the reply goes to handler and so to updateGoodsListData.
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "shangchenglist.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&p=1");
		httpParams.setHandler(handler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setShowBusy(isShowLoad);
		httpParams.setShowExceptionTip(isShowLoad);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	/**
	 * @Title updateGoodsListData
	 * @Description 更新积分商城商品列表数据
	 * @param xml
	 */
	private void updateGoodsListData(String xml) {
		// The cache is rewritten only when the parse yields rows, but the list on screen is
		// replaced either way, so an empty reply empties it.
		mTempGoodsList.clear();
		ParserScoreShopXML.parseScoreShopGoodsXML(xml, mTempGoodsList);
		if (mTempGoodsList.size() > 0) {
			mDBLogic.insertCache(DBTABLE_NAME, mTempGoodsList);
		}
		mAdapterGoodsList.clear();
		mAdapterGoodsList.addAll(mTempGoodsList);
		setGoodsListViewAdapter();
	}

	/**
	 * @Title scrolledUpdateGoodsListData
	 * @Description 滑动刷新积分商品列表数据
	 * @param xml
	 */
	private void scrolledUpdateGoodsListData(String xml) {
		// Pages from scrolling are appended, and only when the parse yields rows.
		mTempGoodsList.clear();
		ParserScoreShopXML.parseScoreShopGoodsXML(xml, mTempGoodsList);
		if (mTempGoodsList.size() > 0) {
			mAdapterGoodsList.addAll(mTempGoodsList);
			setGoodsListViewAdapter();
		}
	}

	/**
	 * @Title updateMyScore
	 * @Description 更新用户积分数据
	 */
	private void updateMyScore() {
		if (!CYEJUtils.userid.equals("1")) {
			requestMyScoreData();
		}
	}

	/**
	 * @Title requestMyScoreData
	 * @Description 请求我的积分数据
	 */
	private void requestMyScoreData() {
		// A quiet request whose reply goes to mRefreshMyScoreHandler and then to showMyScoreData.
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "getJifen.do?userid="
				+ CYEJUtils.userid);
		httpParams.setHandler(mRefreshMyScoreHandler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	/**
	 * @Title showMyScoreData
	 * @Description 显示用户积分数据
	 * @param info
	 */
	private void showMyScoreData(String info) {
		// The reply is expected as "today,total": for example, "5,120" sets mTodayScore to "5" and
		// sMyScore to 120. A reply without a comma is ignored.
		if (info.contains(",")) {
			String[] scores = info.split(",");
			mTodayScore = scores[0];
			sMyScore = Integer.parseInt(scores[1]);
			setScoreText(scores[0], scores[1]);
		}
	}
	
	/**
	 * @Title showBannerAdv
	 * @Description 显示广告信息
	 */	
	private void showBannerAdv() {
		// Cached banners are shown if there are any, and a refresh is requested in both branches.
		mTempBannerList = mDBLogic.queryScoreShopAdv();
		if (mTempBannerList.size() > 0) {
			mAdapterBannerList.clear();
			mAdapterBannerList.addAll(mTempBannerList);
			setBannerGalleryAdapter();
			updateScoreShopAdvInfo();
		} else {
			updateScoreShopAdvInfo();
		}
	}

	/**
	 * Registers itself on the context given to its constructor, once for each action.
	 */
	public class MyScoreReceiver extends BroadcastReceiver {
		Context context = null;

		public MyScoreReceiver(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			context.registerReceiver(this, new IntentFilter(action));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals(CYEJUtils.scoreShopExchangedGoodsTag)
					|| intent.getAction().equals(CYEJUtils.loginTag)) {
				// If the broadcast carries a score, it is shown directly; if not, the score is
				// fetched again from the server.
				String score = intent.getStringExtra("score");
				if (TextUtils.isEmpty(score)) {
					updateMyScore();
				} else {
					sMyScore = Integer.parseInt(score);
					setScoreText(mTodayScore, score);
				}
			}
		}
	}

	/**
	 * Quiet banner request that sends the current user id as fk; the reply goes to
	 * mUpdateScoreShopAdvHandler and then to updateAdvData.
	 */
	public void updateScoreShopAdvInfo() {
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "shangchengtuijian.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&fk="
				+ CYEJUtils.userid);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setHandler(mUpdateScoreShopAdvHandler);
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	public void updateAdvData(String xml) {
		mTempBannerList.clear();
		ParserScoreShopXML.parserScoreShopAdvXML(xml, mTempBannerList);
		// Only a non-empty parse replaces the stored banners: all rows are deleted, each new
		// banner is inserted, and then the gallery is refilled. An empty reply keeps the old
		// banners on screen and in the database.
		if (mTempBannerList.size() > 0) {
			mDBLogic.deleteScoreShopAdv();
			for (ScoreShopObject advobj : mTempBannerList) {
				mDBLogic.insertScoreShopAdv(advobj.getAdvid(), advobj.getUrl(),
						advobj.getTitle(), advobj.getScore(),
						advobj.getImagepath());
			}
			mAdapterBannerList.clear();
			mAdapterBannerList.addAll(mTempBannerList);
			setBannerGalleryAdapter();
		}
	}

	private final String SHOP_IMG_PATH = "/cyej/images/scoreshop";
	/**
	 * Key for queryCache and insertCache; the exchanged-goods screen uses its own key.
	 */
	private final String DBTABLE_NAME = "scoreShopGoods";
}
