/*
 * Lets the user pick a shanghui from a server list, filter it by name, and save the choice.
 * onCreate requests the list through BaseHTTPConnect; mHandler receives the Params reply on the UI
 * thread, and parseData fills mShangHuiList and copies it into mDefultList, the unfiltered source.
 * A search fills mShangHuiList from mDefultList by name, and an empty box or the clear button
 * restores the full list. Because the single adapter wraps mShangHuiList, every change is made in
 * place and then notified. Choosing a row stores its id and name in CYEJUtils, the shared
 * preferences, and a broadcast, then closes the screen.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.cyej.adapter.ShangHuiAdapter;
import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.vo.ShangHuiObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

/**
 * 商会切换页面
 */
public class ShangHuiSwitchActivity extends CommonActivity implements
		View.OnClickListener, TextWatcher {
	private Button mClear;
	private CommonActivity mContext;
	private EditText mSearchKey;//搜索关键字
	private ListView mShangHuiListView;
	/**
	 * Rows currently shown; the adapter holds this object, so it is cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<ShangHuiObject> mShangHuiList;
	/**
	 * Full list from the server, the source that searches filter and that clearing restores.
	 */
	private ArrayList<ShangHuiObject> mDefultList;
	private ShangHuiAdapter mAdapter;	
	private SharedPreferences mSharedPreferences;
	private String mKey;//模糊查询关键字
	/**
	 * Decides which request code requestShangHuiData uses: 103 for this page, 104 for any other.
	 */
	private final String FIRST_PAGE="1";
	/**
	 * Typing only shows the clear button; filtering happens when the search button is pressed.
	 * Once the trimmed text is blank, the full list comes back.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		if(TextUtils.isEmpty(mSearchKey.getText().toString().trim())){
			mClear.setVisibility(View.GONE);
			mShangHuiList.clear();
			mShangHuiList.addAll(mDefultList);
			setShangHuiAdapter();
		}else{
			mClear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		// A blank or whitespace-only key is ignored.
		case R.id.search:
			String key = mSearchKey.getText().toString().trim();
			if(!TextUtils.isEmpty(key)){
				showSearchResult(key);
			}
			break;
		case R.id.clear:
			// setText("") already fires afterTextChanged, which restores the full list; the next
			// lines do the same again.
			mSearchKey.setText("");
			mShangHuiList.clear();
			mShangHuiList.addAll(mDefultList);
			setShangHuiAdapter();
			break;
		default:
			break;

		}
	}

	/**
	 * 显示查询结果
	 * @param key
	 */
	private void showSearchResult(String key) {
		// Matching is a case-sensitive substring test: key "ab" matches "xaby" but not "Ab". Null
		// entries and entries with empty names are skipped.
		mShangHuiList.clear();
		for(int i=0;i<mDefultList.size();i++){
			ShangHuiObject shangHuiObject  = mDefultList.get(i);
			if(shangHuiObject != null){
				if(!TextUtils.isEmpty(shangHuiObject.getName())){
					if(shangHuiObject.getName().contains(key)){
						mShangHuiList.add(shangHuiObject);
					}
				}
			}
		}
		setShangHuiAdapter();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * 解析页面数据
	 * @param data 服务器返回的页面数据
	 */
	protected void parseData(String data, boolean isFirstPage) {
		// Only a first-page reply clears the shown rows; other pages are parsed onto the end. The
		// current shanghui id is passed to the parser along with the XML.
		if (isFirstPage) {
			mShangHuiList.clear();
		}
		ParserXML.parserShangHuiListXml(data, mShangHuiList,CYEJUtils.getCurrentShangHuiId(mContext));
		// Copies the parsed rows into the unfiltered list so that search and clear can rebuild the
		// view from it.
		mDefultList.addAll(mShangHuiList);
		setShangHuiAdapter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.shanghui_switch);
		
		initialize();

		initView();

		initListener();
		
		requestShangHuiData(FIRST_PAGE,mKey);
	}

	/**
	 * 初始化操作
	 */
	private void initialize() {
		mContext = ShangHuiSwitchActivity.this;
		mKey = "";
		mShangHuiList = new ArrayList<ShangHuiObject>();
		mDefultList = new ArrayList<ShangHuiObject>();
		mSharedPreferences = CYEJUtils.getShared(mContext);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mClear = (Button) findViewById(R.id.clear);
		mSearchKey = (EditText) findViewById(R.id.search_name);
		mShangHuiListView = (ListView) findViewById(R.id.shanghui_list);
	}
	
	/**
	 * 初始化事件
	 */
	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		mClear.setOnClickListener(this);
		mSearchKey.addTextChangedListener(this);

		mShangHuiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mShangHuiList directly, so it matches the filtered rows shown.
				ShangHuiObject shangHuiObject = mShangHuiList.get(position);
				if(shangHuiObject != null){
					String shid = shangHuiObject.getId();
					String name = shangHuiObject.getName();
					String shanghuiname="";
					// Keeps only the text inside the last pair of brackets. Example: "Foo(Bar)"
					// has "(" at 3 and ")" at 7; substring(3,7) gives "(Bar" and substring(1)
					// gives "Bar". A name without such a pair is used whole.
					if(name.contains("(") && name.lastIndexOf(")") > name.lastIndexOf("(")){
						name=name.substring(name.lastIndexOf("("), name.lastIndexOf(")"));
						shanghuiname=name.substring(1, name.length());
					}else{
						shanghuiname=name;
					}

					// A row with an empty id does nothing, and the screen stays open.
					if(!TextUtils.isEmpty(shid)){
						Log.v("商会名称********", shanghuiname);
						CYEJUtils.shid=shid;
						CYEJUtils.shanghuiName=shanghuiname;
						// The id and the name are written in two separate commits.
						mSharedPreferences.edit().putString("shid", shid).commit();
						mSharedPreferences.edit().putString("shanghuiName", shanghuiname).commit();
						Intent intent = new Intent(CYEJUtils.switchShangHuiTag);
						ShangHuiSwitchActivity.this.sendBroadcast(intent);
						finish();
					}
				}

			}
		});
	}

	/**
	 * 请求商会数据
	 * @param page 当前页
	 * @param key 模糊查询关键字
	 */
	private void requestShangHuiData(String page, String key) {
		// The page only chooses the request code; the URL is fixed and neither page nor key is
		// sent. The handler tells the two replies apart by msg.what 103 and 104.
		Params httpParams = new Params();
		httpParams.setUrl( ConstantData.SHANGHUI_LIST_URL);
		httpParams.setHandler(mHandler);	
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(mContext);
		httpParams.setShowBusy(true);
		if(FIRST_PAGE.equals(page)){
			httpParams.setCode(103);
		}else{
			httpParams.setCode(104);
		}
		Thread thread = new Thread(new BaseHTTPConnect(httpParams));
		thread.start();
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper. A null
	 * Params or an empty result shows the timeout toast for 2000 ms. The waiting dialog is closed
	 * on every reply, and returning false leaves the message unconsumed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Params params = (Params) msg.obj;
			if(params != null && !TextUtils.isEmpty(params.getResult())){
				switch (msg.what) {
				case 103:
					parseData(params.getResult(),true);
					break;
				case 104:
					parseData(params.getResult(),false);
					break;
				default:
					break;
				}
			}else{
				ImeUtil.showToast(mContext,"网络连接超时",2000);
			}
			MyDialog.closeWaittingDialog();
			return false;
		}
	});
	
	/**
	 * 设置商会列表显示
	 */
	private void setShangHuiAdapter(){
		// The adapter is built once over mShangHuiList; later calls only notify it.
		if(null == mAdapter){
			mAdapter=new ShangHuiAdapter(this,mShangHuiList);
			mShangHuiListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
}
