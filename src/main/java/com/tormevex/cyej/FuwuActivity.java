/*
 * Shows the service page: the user's login panel, name, grade and score on top, and a grid of
 * service tiles laid out three per row. On create it shows bundled default tiles until a server
 * list has been displayed once (tracked by the "service_group" preference). It then shows any
 * lists held in CYEJService statics and requests the list from the server again. The reply reaches
 * updateData through the inherited handler, which parses it, caches it and regroups it into rows.
 * Each row is added only when all its tile images have loaded. The score is fetched on every start
 * through a second handler, and a broadcast receiver updates the header or asks the parent Main to
 * reload.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.task.InsertFuwuTelTask;
import com.tormevex.cyej.utils.BadgeView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageCallback;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.FuwuObject;
import com.tormevex.cyej.vo.ServiceVO;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class FuwuActivity extends CommonActivity implements View.OnClickListener {

	private LinearLayout fuwu_sw;
	private SharedPreferences sp;
	// Lists parsed from the server reply; requestNetWorkList may replace them with the CYEJService
	// static lists, so these fields and those statics can be the same objects, and updateData
	// clears them in place.
	private ArrayList<ServiceVO> bjfwlist, ptfwlist;
	DBLogic dblogic;
	TextView fuwu_name;
	ListView hyfwlistview;
	Button refresh;
	TipDialog tipDialog = null;

	// Side in pixels of one square tile, set in initServiceItemParams and applied to every tile
	// and to the two large tiles.
	private int mServiceItemWidth;
	private Main mMainActivity;
	private TextView mName, mScore;
	private ImageView mIdentity, mHead;
	private ProgressBar mLoading;
	private Button mHoloBtn;
	private BadgeView mHoloBadgeView;
	private LinearLayout mtServiceGroupLlyt;
	private RelativeLayout mMyInfoRlyt, mLoginRlyt, mScoreShopRlyt, mTaskRlyt;
	private ImageView mResourceCenterIv, mActivitiesPlatformIv;
	// Rows of up to three ServiceVO each; both initServiceGroup and setServiceGroup build one
	// inflated row per entry.
	private ArrayList<ArrayList<ServiceVO>> mServiceGroupList;
	// One FuwuObject per row, at the same index as mServiceGroupList; its aids map holds tiles
	// whose image has not arrived yet, and the entry becomes null once the row view is added.
	private ArrayList<FuwuObject> mGroupViewList;
	private FuwuReceiver mReceiver;
	private ArrayList<ServiceVO> mServiceItemsList;
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams mServiceGroupParams;
	public static final int Y1 = 5;
	private TransObject mMyInfoObject;
	private Handler mRefreshMyScoreHandler;
	// Collects rows during the first network load so they replace the default tiles together, only
	// after the last row is ready.
	private ArrayList<View> mTempViewList;
	// True at the start of each rebuild so the first row added clears the old rows exactly once.
	private boolean mIsRemoveAllViews = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);

		// Order matters: initialView reads sp and setMyInfo reads mMyInfoObject, both created
		// here; the views must exist before setMyInfo and initServiceItemParams, and the handler
		// must exist before requestNetWorkList sends a request.
		initObject();
		initialView();
		setMyInfo();
		initServiceItemParams();
		initialHandler();
		initialListener();
		initiaServiceGroup();
		showHoloBtnHint();
		requestNetWorkList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the score is refreshed each time the page comes back.
		requestMyScoreData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 更新用户基本信息
	 */
	private void setMyInfo() {
		// A userid of "1" is treated as not logged in: the login panel and placeholder head are
		// shown and no name or grade is set.
		if (CYEJUtils.userid.equals("1")) {
			mLoginRlyt.setVisibility(View.VISIBLE);
			mMyInfoRlyt.setVisibility(View.GONE);
			mHead.setBackgroundResource(R.drawable.fuwujifen_weidenglu);
		} else {
			mLoginRlyt.setVisibility(View.GONE);
			mMyInfoRlyt.setVisibility(View.VISIBLE);
			mName.setText(mMyInfoObject.getName());
			CYEJUtils.setProfilePhoto(this, mHead, mMyInfoObject);
			setGrade();
		}
	}

	private void setGrade() {
		// An empty state leaves the badge unchanged; otherwise it must parse as an integer, and
		// any value outside 1 to 3 clears the badge image.
		if (TextUtils.isEmpty(mMyInfoObject.getState()))
			return;
		int grade = Integer.parseInt(mMyInfoObject.getState());
		switch (grade) {
		case 1:
			mIdentity.setImageResource(R.drawable.grade_1);
			break;
		case 2:
			mIdentity.setImageResource(R.drawable.grade_2);
			break;
		case 3:
			mIdentity.setImageResource(R.drawable.grade_3);
			break;
		default:
			mIdentity.setImageBitmap(null);
			break;
		}
	}

	/**
	 * 请求服务器，获取玩家积分
	 */
	private void requestMyScoreData() {
		if (!CYEJUtils.userid.equals("1")) {
			// Silent request with no busy indicator or error tip; the reply goes to
			// mRefreshMyScoreHandler and then updateMyScoreData.
			Params httpParams = new Params();
			httpParams.setUrl(URLHead.urlhead + "getJifen.do?userid=" + CYEJUtils.userid);
			httpParams.setHandler(mRefreshMyScoreHandler);
			httpParams.setRequestType("get");
			httpParams.setCommonActivity(this);
			httpParams.setShowBusy(false);
			httpParams.setShowExceptionTip(false);
			new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
		}
	}

	private void updateMyScoreData(String info) {
		// The reply is comma separated and the second field is the score, so "x,120" shows 120; a
		// reply without a comma is ignored.
		if (info.contains(",")) {
			String scores = info.split(",")[1];
			mScore.setText(scores);
			// The spinner stays until the first score arrives; the score text then replaces it,
			// and later replies only change the text.
			if (mScore.getVisibility() == View.GONE) {
				mLoading.setVisibility(View.GONE);
				mScore.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 尚未初始化过服务时，从本地数据初始化服务
	 */
	private void initiaServiceGroup() {
		// The preference is set only by addGroupView once a server list has been displayed, so
		// bundled tiles appear only before that.
		if (!sp.getBoolean("service_group", false)) {
			initServiceGroupData();
			initServiceGroup();
		}
	}

	/**
	 * 初始化需要使用的对象
	 */
	private void initObject() {
		bjfwlist = new ArrayList<ServiceVO>();
		ptfwlist = new ArrayList<ServiceVO>();
		mServiceItemsList = new ArrayList<ServiceVO>();
		mServiceGroupList = new ArrayList<ArrayList<ServiceVO>>();
		mGroupViewList = new ArrayList<FuwuObject>();
		mInflater = LayoutInflater.from(this);
		sp = CYEJUtils.getShared(this);
		dblogic = new DBLogic(this);
		// The current user's record from the local database, read by setMyInfo, setGrade, the card
		// editor click and the receiver.
		mMyInfoObject = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		mReceiver = new FuwuReceiver(this);
		mReceiver.registerAction(CYEJUtils.switchShangHuiTag);
		mReceiver.registerAction(CYEJUtils.loginTag);
		mReceiver.registerAction(CYEJUtils.updateProfilePhoto);
		mReceiver.registerAction(CYEJUtils.microblogTag);
		mReceiver.registerAction(CYEJUtils.editCardTag);
		// The cast requires this activity to be hosted by Main; the badge hint, the holo button
		// and the chamber switch broadcast all call into it.
		mMainActivity = (Main) getParent();
	}

	/**
	 * 初始化Handler
	 */
	public void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// "hasNet" and null payloads are skipped; any other payload is treated as the
				// service XML.
				if ((null != msg.obj) && !("hasNet".equals(msg.obj.toString()))) {
					String xml = msg.obj.toString();
					updateData(xml);
				}
			}
		};
		mRefreshMyScoreHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					// The score handler also skips an empty reply.
					if (!"".equals(info) && !"hasNet".equals(info)) {
						updateMyScoreData(info);
					}
				}
			}
		};
	}

	/** 便捷服务数据缓存 **/
	public void insertConvenientServiceCache() {
		// An empty list is neither published to the CYEJService static nor stored under "bjfw", so
		// the previous cache for that kind is kept.
		if (bjfwlist.size() > 0) {
			CYEJService.bjfwlist = bjfwlist;
			dblogic.insertCache("bjfw", bjfwlist);
		}
	}

	/** 平台服务数据缓存 **/
	public void insertPlatformServiceCache() {
		// Same rule for the platform list, stored under "ptfw".
		if (ptfwlist.size() > 0) {
			CYEJService.ptfwlist = ptfwlist;
			dblogic.insertCache("ptfw", ptfwlist);
		}
	}

	private void initServiceItemParams() {
		mServiceGroupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mServiceGroupParams.setMargins(0, CYEJUtils.dip2px(this, 10), 0, 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three tiles share the width less 60dp of spacing; for example, with a width of 1080 px
		// and 60dp equal to 180 px, each tile is (1080 - 180) / 3 = 300 px.
		mServiceItemWidth = (dm.widthPixels - CYEJUtils.dip2px(this, 60)) / 3;

		ViewGroup.LayoutParams paramsScoreShop = mScoreShopRlyt.getLayoutParams();
		paramsScoreShop.height = mServiceItemWidth;
		mScoreShopRlyt.setLayoutParams(paramsScoreShop);

		ViewGroup.LayoutParams paramsResourceCenter = mResourceCenterIv.getLayoutParams();
		// Spans two tiles plus the 10dp gap between them: at the same scale, 300 * 2 + 30 = 630 px
		// wide and 300 px high.
		paramsResourceCenter.width = mServiceItemWidth * 2 + CYEJUtils.dip2px(this, 10);
		paramsResourceCenter.height = mServiceItemWidth;
		mResourceCenterIv.setLayoutParams(paramsResourceCenter);

		ViewGroup.LayoutParams paramsActivitiesPlatform = mActivitiesPlatformIv.getLayoutParams();
		paramsActivitiesPlatform.width = mServiceItemWidth;
		paramsActivitiesPlatform.height = mServiceItemWidth;
		mActivitiesPlatformIv.setLayoutParams(paramsActivitiesPlatform);
	}

	private void setServiceItemParams(ImageView view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = mServiceItemWidth;
		params.height = mServiceItemWidth;
		view.setLayoutParams(params);
	}

	private void showServiceItem(final int index, final ImageView imageView, final ServiceVO vo) {
		// A tile with an empty typevalue never loads, so its aid stays pending and addGroupView
		// never adds that row or any row after it.
		if (!TextUtils.isEmpty(vo.getTypevalue())) {
			// The returned drawable and the callback both lead to setServiceItem, so the tile is
			// filled at once when the image is returned here, or later through refresh.
			Drawable cacheImage = MyApplication.getInstance().getFuwuImCache(vo, FuwuActivity.this, new ImageCallback() {
				public void refresh(String url, Drawable drawable) {
					setServiceItem(index, imageView, vo, drawable);
				}
			});
			if (cacheImage != null) {
				setServiceItem(index, imageView, vo, cacheImage);
			}
		}
	}

	private void setServiceItem(final int index, final ImageView imageView, ServiceVO vo, Drawable drawable) {
		imageView.setClickable(true);
		imageView.setImageDrawable(drawable);
		imageView.setVisibility(View.VISIBLE);
		imageView.setTag(vo);
		imageView.setOnClickListener(this);
		// The row's FuwuObject is marked by removing this tile's aid from its pending map, and
		// addGroupView then adds any rows that are now ready.
		FuwuObject fo = mGroupViewList.get(index);
		// The entry is null once its row has been added, and a later callback for that row then
		// only updates the tile.
		if (fo != null) {
			HashMap<String, String> map = fo.getAidsMap();
			map.remove(vo.getAid());
			fo.setAidsMap(map);
			mGroupViewList.set(index, fo);
			addGroupView();
		}
	}

	private void addGroupView() {
		// Rows are checked in order, and the loop stops at the first row still waiting. For
		// example, if row 1's images arrive before row 0's, nothing is added until row 0
		// completes, and then both are added in one pass.
		for (int i = 0; i < mGroupViewList.size(); i++) {
			if (mGroupViewList.get(i) != null) {
				if (mGroupViewList.get(i).getAidsMap().size() != 0)
					return;
				// On the first server load, ready rows are only collected, and all of them are
				// added when the last row is ready, replacing the default tiles; the preference is
				// then set. Later loads add each ready row at once.
				if (!sp.getBoolean("service_group", false)) {
					if (mTempViewList == null) {
						mTempViewList = new ArrayList<View>();
					}
					mTempViewList.add(mGroupViewList.get(i).getServiceItemView());
					mGroupViewList.set(i, null);
					if (i == mGroupViewList.size() - 1) {
						if (mIsRemoveAllViews) {
							mtServiceGroupLlyt.removeAllViews();
							mIsRemoveAllViews = false;
						}
						for (int j = 0; j < mTempViewList.size(); j++) {
							mtServiceGroupLlyt.addView(mTempViewList.get(j), mServiceGroupParams);
						}
						mTempViewList.clear();
						sp.edit().putBoolean("service_group", true).commit();
					}
				} else {
					if (mIsRemoveAllViews) {
						mtServiceGroupLlyt.removeAllViews();
						mIsRemoveAllViews = false;
					}
					mtServiceGroupLlyt.addView(mGroupViewList.get(i).getServiceItemView(), mServiceGroupParams);
					mGroupViewList.set(i, null);
				}
			}
		}
	}

	private void setServiceGroup() {
		// Starts a rebuild: the old rows stay on screen until the first new row is ready and
		// clears them.
		mIsRemoveAllViews = true;
		mGroupViewList.clear();
		for (int i = 0; i < mServiceGroupList.size(); i++) {
			View serviceItemRlyt = mInflater.inflate(R.layout.lytitem_service_item, null);
			final ImageView leftView = (ImageView) serviceItemRlyt.findViewById(R.id.service_item_left);
			final ImageView centerView = (ImageView) serviceItemRlyt.findViewById(R.id.service_item_center);
			final ImageView rightView = (ImageView) serviceItemRlyt.findViewById(R.id.service_item_right);
			setServiceItemParams(leftView);
			setServiceItemParams(centerView);
			setServiceItemParams(rightView);
			FuwuObject fo = new FuwuObject();
			HashMap<String, String> aidsMap = new HashMap<String, String>();
			// The pending map gets the aid of each tile present in the row; empty slots are
			// hidden. Equal aids in one row share a single key.
			if (mServiceGroupList.get(i).size() > 0) {
				aidsMap.put(mServiceGroupList.get(i).get(0).getAid(), null);
			} else {
				leftView.setVisibility(View.GONE);
			}
			if (mServiceGroupList.get(i).size() > 1) {
				aidsMap.put(mServiceGroupList.get(i).get(1).getAid(), null);
			} else {
				centerView.setVisibility(View.GONE);
			}
			if (mServiceGroupList.get(i).size() > 2) {
				aidsMap.put(mServiceGroupList.get(i).get(2).getAid(), null);
			} else {
				rightView.setVisibility(View.GONE);
			}
			fo.setAidsMap(aidsMap);
			fo.setServiceItemView(serviceItemRlyt);
			mGroupViewList.add(fo);
			// This row's index in mGroupViewList, captured by the image callbacks for its tiles.
			final int index = mGroupViewList.size() - 1;
			if (mServiceGroupList.get(i).size() > 0) {
				showServiceItem(index, leftView, mServiceGroupList.get(i).get(0));
			}
			if (mServiceGroupList.get(i).size() > 1) {
				showServiceItem(index, centerView, mServiceGroupList.get(i).get(1));
			}
			if (mServiceGroupList.get(i).size() > 2) {
				showServiceItem(index, rightView, mServiceGroupList.get(i).get(2));
			}
		}
	}

	public void updateData(String xml) {
		// Both lists are cleared before parsing, so the reply fully replaces their contents.
		bjfwlist.clear();
		ptfwlist.clear();
		ParserXML.parserFuwuxml(xml, bjfwlist, ptfwlist);
		// A reply with no services leaves the current tiles and caches untouched.
		if (bjfwlist.size() > 0 || ptfwlist.size() > 0) {// 有数据就把它cache
			insertConvenientServiceCache();
			insertPlatformServiceCache();
			setServiceGroupData();
			setServiceGroup();
		}
	}

	/**
	 * 本地默认服务数据
	 */
	private void initServiceGroupData() {
		// Two default rows of three: the first holds phone tiles (typevalue "2" with a number),
		// and the second holds page tiles (typevalue "1" with a URL).
		String[] aids1 = new String[] { "1767", "1766", "1765" };
		String[] tels1 = new String[] { "4000000000", "02700000000", "02700000000" };
		String[] names1 = new String[] { "一键订餐", "一键订购酒店", "一键订购机票" };
		String[] aids2 = new String[] { "1770", "1769", "1768" };
		String[] urls2 = new String[] { URLHead.serviceUrl1, URLHead.serviceUrl2, URLHead.serviceUrl3 };
		ArrayList<ServiceVO> itemsSubList1 = new ArrayList<ServiceVO>();
		ArrayList<ServiceVO> itemsSubList2 = new ArrayList<ServiceVO>();
		int i = 0;
		for (i = 0; i < aids1.length; i++) {
			ServiceVO so = new ServiceVO();
			so.setAid(aids1[i]);
			so.setName(names1[i]);
			so.setTypevalue("2");
			so.setTel(tels1[i]);
			itemsSubList1.add(so);
		}
		for (i = 0; i < aids2.length; i++) {
			ServiceVO so = new ServiceVO();
			so.setAid(aids2[i]);
			so.setTypevalue("1");
			so.setUrl(urls2[i]);
			itemsSubList2.add(so);
		}
		mServiceGroupList.clear();
		mServiceGroupList.add(itemsSubList1);
		mServiceGroupList.add(itemsSubList2);
	}

	private void initServiceGroup() {
		// Unlike setServiceGroup, rows are added at once with bundled images and do not wait for
		// any download.
		mtServiceGroupLlyt.removeAllViews();
		for (int i = 0; i < mServiceGroupList.size(); i++) {
			View serviceItemRlyt = mInflater.inflate(R.layout.lytitem_service_item, null);
			final ImageView leftView = (ImageView) serviceItemRlyt.findViewById(R.id.service_item_left);
			final ImageView centerView = (ImageView) serviceItemRlyt.findViewById(R.id.service_item_center);
			final ImageView rightView = (ImageView) serviceItemRlyt.findViewById(R.id.service_item_right);
			setServiceItemParams(leftView);
			setServiceItemParams(centerView);
			setServiceItemParams(rightView);
			if (mServiceGroupList.get(i).size() > 0) {
				initServiceItem(leftView, mServiceGroupList.get(i).get(0));
			} else {
				leftView.setVisibility(View.GONE);
			}
			if (mServiceGroupList.get(i).size() > 1) {
				initServiceItem(centerView, mServiceGroupList.get(i).get(1));
			} else {
				centerView.setVisibility(View.GONE);
			}
			if (mServiceGroupList.get(i).size() > 2) {
				initServiceItem(rightView, mServiceGroupList.get(i).get(2));
			} else {
				rightView.setVisibility(View.GONE);
			}

			mtServiceGroupLlyt.addView(serviceItemRlyt, mServiceGroupParams);
		}
	}

	private void initServiceItem(ImageView imageView, ServiceVO vo) {
		if (!TextUtils.isEmpty(vo.getTypevalue())) {
			imageView.setClickable(true);
			imageView.setVisibility(View.VISIBLE);
			String imgName = "ico_service_" + vo.getAid();
			// The image is looked up by the name "ico_service_" plus the aid; for an aid without
			// such a drawable, getIdentifier returns 0.
			int imgId = getResources().getIdentifier(imgName, "drawable", "com.tormevex.cyej");
			imageView.setImageResource(imgId);
		}
		// The tag and listener are set even when typevalue is empty, so such a tile still opens
		// AppActivity when clicked.
		imageView.setTag(vo);
		imageView.setOnClickListener(this);
	}

	private void setServiceGroupData() {
		mServiceGroupList.clear();
		mServiceItemsList.clear();
		mServiceItemsList.addAll(bjfwlist);
		mServiceItemsList.addAll(ptfwlist);
		ArrayList<ServiceVO> itemsSubList = null;
		// The combined list, with convenience services first, is cut into rows of three, and the
		// last row may be shorter. For example, seven items give rows of 3, 3 and 1: a new row
		// starts after a full one, and the final partial row is added at the last index.
		for (int i = 0; i < mServiceItemsList.size(); i++) {
			if (itemsSubList == null || itemsSubList.size() > 2) {
				itemsSubList = new ArrayList<ServiceVO>();
			}
			itemsSubList.add(mServiceItemsList.get(i));
			if (itemsSubList.size() == 3) {
				mServiceGroupList.add(itemsSubList);
			} else if (i == mServiceItemsList.size() - 1) {
				mServiceGroupList.add(itemsSubList);
			}
		}
	}

	private void startServiceItem(ServiceVO so) {
		// Only a typevalue of "2" with a non-empty number places a call; every other tile opens
		// AppActivity with its URL.
		if ("2".equals(so.getTypevalue()) && !TextUtils.isEmpty(so.getTel())) {
			// A convenience tile calls its number. The call is kept as a service terminal's call
			// (type 1, fk the tile's aid), which the next start sends with calllog.do.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + so.getTel())));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", so.getTel());
			map.put("name", so.getName());
			map.put("callstate", "2");
			map.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			map.put("fk", so.getAid());
			map.put("type", "1");
			new InsertFuwuTelTask(dblogic, map).run();
			return;
		}
		Intent intent = new Intent(this, AppActivity.class);
		intent.putExtra("url", so.getUrl());
		startActivity(intent);
	}

	public void initialView() {
		fuwu_name = (TextView) findViewById(R.id.fuwu_name);
		// When shid is absent the default "id" applies, so the saved chamber name (or the default
		// title) is shown; only a shid of "1" forces the default title.
		if (sp.getString("shid", "id").equals("1")) {
			fuwu_name.setText("创业e家");
		} else {
			fuwu_name.setText(sp.getString("shanghuiName", "创业e家"));
		}
		fuwu_sw = (LinearLayout) findViewById(R.id.fuwu_switch);
		mScoreShopRlyt = (RelativeLayout) findViewById(R.id.score_shop);
		mScoreShopRlyt.setVisibility(View.GONE);//隐藏积分商城
		mtServiceGroupLlyt = (LinearLayout) findViewById(R.id.service_group);
		mResourceCenterIv = (ImageView) findViewById(R.id.resource_center);
		mActivitiesPlatformIv = (ImageView) findViewById(R.id.activities_platform);
		mLoginRlyt = (RelativeLayout) findViewById(R.id.rlyt_login);
		mMyInfoRlyt = (RelativeLayout) findViewById(R.id.rlyt_info);
		mTaskRlyt = (RelativeLayout) findViewById(R.id.rlyt_task);
		mName = (TextView) findViewById(R.id.name);
		mScore = (TextView) findViewById(R.id.score);
		mLoading = (ProgressBar) findViewById(R.id.loading);
		mIdentity = (ImageView) findViewById(R.id.identity);
		mHead = (ImageView) findViewById(R.id.head);
		refresh = (Button) findViewById(R.id.refresh);
		mHoloBtn = (Button) findViewById(R.id.holo);
		mHoloBadgeView = new BadgeView(this, mHoloBtn);
		mHoloBadgeView.setBackgroundResource(R.drawable.prompt_scale);
		mHoloBadgeView.setBadgePosition(Y1);
		mHoloBadgeView.setBadgeMargin(0);
	}

	public void requestNetWorkList() {
		// Any non-empty static list is shown at once; in both branches a silent request for a
		// fresh list follows.
		if ((null != CYEJService.bjfwlist && CYEJService.bjfwlist.size() > 0)
				|| (null != CYEJService.ptfwlist && CYEJService.ptfwlist.size() > 0)) {
			bjfwlist = CYEJService.bjfwlist;
			ptfwlist = CYEJService.ptfwlist;
			cacheList();
			refresh(false, false);
		} else {
			refresh(false, false);
		}
	}

	public void cacheList() {
		setServiceGroupData();
		setServiceGroup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is not passed on to the default handling, so it does not finish this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void initialListener() {
		mHoloBtn.setOnClickListener(this);
		mScoreShopRlyt.setOnClickListener(this);
		mResourceCenterIv.setOnClickListener(this);
		mActivitiesPlatformIv.setOnClickListener(this);
		refresh.setOnClickListener(this);
		mTaskRlyt.setOnClickListener(this);
		fuwu_sw.setOnClickListener(this);
	}

	public void refresh(boolean showbusy, boolean exception) {
		Params param = new Params();
		param.setRequestType("get");
		param.setCommonActivity(this);
		// Asks for the current chamber's services with typevalue 0; the reply goes to the
		// inherited handler and then to updateData.
		param.setUrl(URLHead.urlhead + "getLableByTypevalue_v1.do?shid=" + CYEJUtils.getCurrentShangHuiId(FuwuActivity.this) + "&typevalue=0");
		param.setHandler(handler);
		param.setShowBusy(showbusy);
		param.setShowExceptionTip(exception);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	public void showHoloBtnHint() {
		// toggle flips the badge, so it is called only when the badge's current state differs from
		// what Main reports.
		if (mMainActivity.showHoloHint()) {
			if (!mHoloBadgeView.isShown()) {
				mHoloBadgeView.toggle();
			}
		} else {
			if (mHoloBadgeView.isShown()) {
				mHoloBadgeView.toggle();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			requestMyScoreData();
			// A manual refresh shows the busy indicator and error tips, unlike the silent request
			// at startup.
			refresh(true, true);
			break;
		case R.id.holo:
			mMainActivity.switchMyInfoMenu();
			break;
		case R.id.service_item_left:
		case R.id.service_item_center:
		case R.id.service_item_right:
			// The tag is the ServiceVO set in initServiceItem or setServiceItem.
			startServiceItem((ServiceVO) v.getTag());
			break;
		case R.id.activities_platform:
			Intent intent = new Intent(this, ZixunActivity.class); // 资讯
			startActivity(intent);
			break;
		case R.id.resource_center:
			intent = new Intent(this, HuoDongActivity.class); // 活动
			startActivity(intent);
			break;
		case R.id.fuwu_switch:
			intent = new Intent(this, ShangHuiSwitchActivity.class);
			startActivity(intent);
			break;
		case R.id.rlyt_task:
			// Logged-out users are sent to login instead of the card editor.
			if (CYEJUtils.userid.equals("1")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, EditorCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectvo", mMyInfoObject);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.score_shop:
			intent = new Intent(this, ScoreShopActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Registered on the activity's context once for each action in initObject; onReceive runs on
	// the main thread, so it can update views directly.
	public class FuwuReceiver extends BroadcastReceiver {

		Context context = null;

		public FuwuReceiver(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			context.registerReceiver(this, new IntentFilter(action));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Login and card edits both reload the user record from the database and redraw the
			// header.
			if (intent.getAction().equals(CYEJUtils.loginTag)) {// 登录
				mMyInfoObject = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
				setMyInfo();
			} else if (intent.getAction().equals(CYEJUtils.switchShangHuiTag)) {// 商会切换
				Log.v("接收到商会切换的广播******", "商会切换");
				// A chamber switch is handled by the parent Main, which reloads the page.
				mMainActivity.refreshActivity();
			} else if (intent.getAction().equals(CYEJUtils.microblogTag)) {
				showHoloBtnHint();
			} else if (intent.getAction().equals(CYEJUtils.updateProfilePhoto)) {
				String profilePhoto = intent.getStringExtra("profilePhoto");
				// The new photo path changes only the in-memory record, which is then used to
				// redraw the head image.
				mMyInfoObject.setPicPath(profilePhoto);
				CYEJUtils.setProfilePhoto(context, mHead, mMyInfoObject);
			} else if (intent.getAction().equals(CYEJUtils.editCardTag)) {// 编辑名片
				mMyInfoObject = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
				setMyInfo();
			}
		}
	}
}
