/*
 * Lets the user pick a nearby place found from the device location. onCreate starts a Baidu
 * LocationClient, and the first fix calls requestDatas with those coordinates and a fixed keyword.
 * The reply reaches handler, and showDatas parses it into list, putting the last chosen place,
 * kept in the "info" preferences, at the top. Tapping an entry saves it to those preferences and
 * returns it to the caller. The search button repeats the request with the typed keyword at the
 * same coordinates, and the delete button broadcasts CYEJUtils.positionTag before closing.
 */
package com.tormevex.cyej;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tormevex.cyej.adapter.LocationAdapter;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.connection.SearchLabelHTTPConnect;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.LocationVO;

import java.util.ArrayList;

/**
 * 发现地点搜索
 */
public class LocationActivity extends CommonActivity implements View.OnClickListener {
	Button delete;// 取消
	Button sousuo;// 搜索
	Button back;
	EditText searchKey;
	ListView listview;
	LocationAdapter adapter;
	LocationVO lo;
	/**
	 * j holds the longitude and w the latitude of the first fix. Both stay 0.0 until then, so a
	 * search made earlier sends location=0.0,0.0.
	 */
	double j;
	double w;
	String searchKeyword;
	String url;
	boolean flag = false;

	/**
	 * list is the adapter's data and templist receives each parse, so a reply with one entry or
	 * none leaves the shown list untouched.
	 */
	ArrayList<LocationVO> list;
	ArrayList<LocationVO> templist;
	LocationVO lo1;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	boolean isSuccess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		initialComponents();
		initialHandler();
		initialView();
		initialListener();
	}

	private void initialComponents() {
		lo = new LocationVO();
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		list = new ArrayList<LocationVO>();
		templist = new ArrayList<LocationVO>();

		mLocationClient = new LocationClient(getApplicationContext()); // 创建LocationClient
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The client keeps producing fixes every 5000 ms, but locationTag lets only the first one
		// start a search.
		option.setScanSpan(5000);
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(20); // 最多返回POI个数
		option.setPoiDistance(2000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);

		if (mLocationClient != null) {
			mLocationClient.start();
		}

	}

	private void initialHandler() {
		// Replies to the search request arrive here; a null payload or "hasNet" is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					// 依据坐标搜索到地址
					showDatas(xml);
				}
			}
		};

	}

	private void showDatas(String xml) {
		templist.clear();
		ParserBlogXML.parserLocationXML(xml, templist);
		// Results with 0 or 1 entries leave list unchanged. A larger result is copied into list,
		// which the adapter holds.
		if (templist != null && templist.size() > 1) {
			list.clear();
			list.addAll(templist);
			// The name comes from key "address" and the address from key "addname", which matches
			// how the item click stores them.
			lo.setName(sp.getString("address", ""));
			lo.setAddress(sp.getString("addname", ""));
			lo.setLat(sp.getString("lat", ""));
			lo.setLng(sp.getString("lng", ""));
			// The last chosen place goes first only after one has been stored. lo is a single
			// reused object, but list.clear above stops it from appearing twice.
			if (lo.getName() != null && !"".equals(lo.getName()))
				list.add(0, lo);
		}

		// The adapter is created on the first reply even when list is empty, and it keeps the same
		// list object afterwards.
		if (adapter == null) {
			adapter = new LocationAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	// 初始化
	private void initialView() {
		back = (Button) findViewById(R.id.back);
		delete = (Button) findViewById(R.id.delete);
		sousuo = (Button) findViewById(R.id.sousuo);
		searchKey = (EditText) findViewById(R.id.searchKey);
		listview = (ListView) findViewById(R.id.listview);
	}

	// 请求网络参数
	private void requestDatas(double wd, double jd) {
		// Example: w=31.2 and j=121.5 give "map_search.do?location=31.2,121.5" after
		// URLHead.urlhead. The keyword is passed separately as the request params.
		url = URLHead.urlhead + "map_search.do?location=" + wd + "," + jd;

		Params param = new Params();
		param.setUrl(url);
		param.setRequestType("post");
		param.setParams(searchKeyword);
		param.setCommonActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		// The request runs on a new thread and is given handler, so its reply reaches showDatas.
		new Thread(new SearchLabelHTTPConnect(param)).start();
	}

	// 为各个控件设置监听
	private void initialListener() {
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen item goes back to the caller under the key "lvo", and is kept as the
				// place listed first next time.
				if (list != null && list.get(position) != null) {
					LocationVO lvo = list.get(position);
					editor.putString("address", lvo.getName()).putString("addname", lvo.getAddress())
							.putString("lat", lvo.getLat()).putString("lng", lvo.getLng()).commit();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("lvo", lvo);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					LocationActivity.this.finish();
				}
			}
		});

		// initialComponents has already started the client before this runs, so the client can be
		// asked for a location here.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}

	}

	boolean locationTag = false;

	/**
	 * 定位监听，首次定位成功后按坐标搜索附近地点
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Only the first non-null fix searches on its own. Later searches come from the search
			// button and reuse the stored coordinates.
			if (!locationTag) {
				locationTag = true;

				// This fixed keyword is used for the automatic search; a typed keyword replaces it
				// in onClick.
				searchKeyword = "号";
				
				w = location.getLatitude();
				j = location.getLongitude();

				requestDatas(w, j);
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(poiLocation.getAddrStr());
			}
			if (poiLocation.hasPoi()) {
				sb.append("\nPoi:");
				sb.append(poiLocation.getPoi());
			} else {
				sb.append("noPoi information");
			}
		}
	}

	// 百度定位客户端
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.delete) {
			// Clearing broadcasts CYEJUtils.positionTag without setting a result, so the caller
			// receives RESULT_CANCELED.
			Intent intent = new Intent(CYEJUtils.positionTag);
			sendBroadcast(intent);
			finish();
		} else if (v.getId() == R.id.sousuo) {
			// An empty search box sends no request.
			if (searchKey.getText().toString().length() > 0) {
				searchKeyword = searchKey.getText().toString();
				requestDatas(w, j);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client here ends the repeating fixes started in initialComponents.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

}
