/*
 * Lists the likes and comments the blogger has received, fetched from the server page by page.
 * onCreate settles mLastDate and requests page "1". BaseHTTPConnect runs on a new thread and posts
 * the result to mHandler with code 103 for the first page and 104 for later pages. The handler
 * parses into mMessageList and refreshes the adapter, and a successful first page also stores the
 * first row's date, zeroes the comment count and broadcasts a clear-tips intent. Scrolling to the
 * last row while idle requests the page that row names, and tapping a row opens
 * SpecialBlogActivity with a CommentObject.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.cyej.adapter.BlogMessageAdapter;
import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.vo.CommentObject;
import com.tormevex.cyej.vo.MessageObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

/**
 * <li>类型：extends CommonActivity</li>
 * <li>说明：博主站--消息，博主收到的赞和评论的相应处理</li>
 */
public class BlogMessageActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	/** 上下文对象 	*/
	private CommonActivity mContext;
	/** 读取类  */
	private SharedPreferences mSharedPreferences;
	/** 最新消息日期	*/
	private String mLastDate;
	/** 显示消息的ListView	*/
	private ListView mMessageListView;
	/** 消息集合	*/
	private ArrayList<MessageObject> mMessageList;
	/** 第一页的标识	*/
	private final String  FIRST_PAGE = "1";
	/** 消息适配器  */
	private BlogMessageAdapter mAdapter;
	/** 判断是否正在执行异步任务	*/
	private boolean mIsLoading;
	
	/** 最后一个可见的item的位子	*/
	private int mLastItem;
	
	/**
	 * A null or empty result clears mIsLoading here; on success setMessageAdapter clears it
	 * instead. The wait dialog is closed in both cases. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 网络结果
			Params result = (Params) msg.obj;
			if (result == null || TextUtils.isEmpty(result.getResult())){
				ImeUtil.showToast(mContext, "网络连接超时", 2000);
				mIsLoading = false;
			} else {
				switch (msg.what) {
				// 第一页
				case 103:
					parseData(result.getResult(), true);
					break;
				// 第二页
				case 104:
					parseData(result.getResult(), false);
					break;
				default:
					break;
				}
			}
			MyDialog.closeWaittingDialog();
			return false;
		}
	});
	
	/**
	 * 点击响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 回退
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// A CommentObject is always sent, even for a null row, in which case it carries only
		// default values. The message type must be numeric text for Integer.valueOf. Only type 1
		// also copies the comment id and name. The other types send just the blog id.
		CommentObject comment = new CommentObject();
		MessageObject messageObject = mMessageList.get(position);
		if (messageObject != null) {
			String blogId = null;
			int messageType = 0;
			if (messageObject.getBlog() != null) {
				blogId = messageObject.getBlog().getRid();
			}
			if (messageObject.getMessageType() != null) {
				messageType = Integer.valueOf(messageObject.getMessageType());
			}
			comment.setBlogId(blogId);
			if (Integer.valueOf(1) == messageType) {
				comment.setRid(messageObject.getCommentid());
				comment.setName(messageObject.getName());
			} 
		}	
		// 跳转到讨论的页面
		Intent intent = new Intent(mContext, SpecialBlogActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("comment", comment);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// The last visible index is the first visible index plus the visible count minus one, so
		// first 5 with 8 visible gives 12.
		mLastItem = arg1 + arg2 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Images load only when scrolling stops, and the list is redrawn then. A touch scroll
		// turns loading off without a redraw, and a fling leaves the current load state unchanged.
		switch (arg1) {
			// 停止滚屏
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 加载图片
				mAdapter.setLoadState(true);
				mAdapter.notifyDataSetChanged();
				break;
			// 开始滚屏
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 不加载图片
				mAdapter.setLoadState(false);
				break;
			default:
				break;
		}
		// 判断是否滚到最后一行并没有执行异步任务
		if (!mIsLoading && mLastItem == mMessageList.size() - 1) {
			// The last item carries the next page. An empty value or "-1" means no more pages.
			// mIsLoading blocks repeat requests until the response handling clears it.
			MessageObject messageObject = mMessageList.get(mMessageList.size() - 1);
			if (messageObject != null && !TextUtils.isEmpty(messageObject.getNextPage()) 
					&& !"-1".equals(messageObject.getNextPage())) {
				// 正在执行异步任务
				mIsLoading = true;
				// 获取消息
				requestData(messageObject.getNextPage());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize must run before getIntentData, because getIntentData may overwrite the
		// mLastDate read from preferences. requestData runs last so its URL uses the final date.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_message);
		// 数据初始化
		initialize();
		// 布局绑定
		initView();
		// 事件绑定
		initListener();
		// 解析数据
		getIntentData();
		// 请求数据
		requestData(FIRST_PAGE);
	}

	/**
	 * <li>方法名：parseData</li>
	 * <li>@return void</li>
	 * <li>功能说明：解析消息数据</li>
	 */
	protected void parseData(String result, boolean isFirstPage) {
		// Only the first page clears the list. Later pages pass the list with its existing rows to
		// the parser.
		if (isFirstPage) {
			mMessageList.clear();
		}
		// 解析博主消息
		ParserBlogXML.parserBlogMessageXML(result, mMessageList);
		// 更新适配器
		setMessageAdapter();
		// 消息请求成功后，要去清除所有的提示语
		if (isFirstPage) {
			clearMsgTips();
		}
	}
	
	/**
	 * <li>方法名：clearMsgTips</li>
	 * <li>@return void</li>
	 * <li>功能说明：消息请求成功后，要去清除所有的提示语</li>
	 */
	private void clearMsgTips(){
		// 消息请求成功后，要去清除所有的提示语
		if (mMessageList.size() > 0){
			// The first row's date is stored as "clmessage_date", and initialize reads it back as
			// mLastDate the next time the screen opens.
			MessageObject messageObject = mMessageList.get(0);
			if (messageObject != null && !TextUtils.isEmpty(messageObject.getDate())){
				// 存储最新的消息日期
				mSharedPreferences.edit().putString("clmessage_date", messageObject.getDate()).commit();
			}
		}
		// 设置评论的提醒数量
		CYEJService.comment = 0;
		// The comment count is reset in both the static service field and the stored "comment"
		// preference.
		mSharedPreferences.edit().putString("comment", "0").commit();
		// 要清除的通知提示
		Intent intent = new Intent(CYEJUtils.clearMsgTipsTag);
		sendBroadcast(intent);
		
	}
	
	/**
	 * <li>方法名：initialize</li>
	 * <li>功能说明：数据初始化</li>
	 */
	private void initialize(){
		// 设定上下文对象
		mContext = this;
		// 获取SharedPreferences
		mSharedPreferences = CYEJUtils.getShared(mContext);
		// 获取最新的消息日期
		mLastDate = mSharedPreferences.getString("clmessage_date", "1402329600000");
		// 消息集合
		mMessageList = new ArrayList<MessageObject>();
	}

	/**
	 * <li>方法名：initView</li>
	 * <li>功能说明：布局绑定</li>
	 */
	private void initView(){
		// 消息显示列表
		mMessageListView = (ListView) findViewById(R.id.message_list);
	}


	/**
	 * <li>方法名：initListener</li>
	 * <li>功能说明：事件绑定</li>
	 */
	private void initListener(){
		// 回退
		findViewById(R.id.back).setOnClickListener(this);
		// ListView的加载完成监听事件
		mMessageListView.setOnScrollListener(this);
		// listView中item的单击监听事件  
		mMessageListView.setOnItemClickListener(this);
	}
	
	/**
	 * <li>方法名：getIntentData</li>
	 * <li>功能说明：解析数据</li>
	 */
	private void getIntentData(){
		// 获取intent
		Intent intent = getIntent();
		if (intent != null){
			// 获取日期
			String date = intent.getStringExtra("date");
			// Any non-empty "date" extra clears mLastDate to an empty string. The extra's value
			// itself is not used.
			if (!TextUtils.isEmpty(date)){
				// 设置消息起始日期为最新
				mLastDate = "";
			}
		}	
	}
	
	/**
	 * <li>方法名：requestData</li>
	 * <li>@return void</li>
	 * <li>功能说明：获取博主消息</li>
	 */
	private void requestData(String nextPage){
		// The format arguments fill in order the current ShangHui id, the user id, mLastDate and
		// the page. Code 103 is used for FIRST_PAGE and 104 otherwise, matching the handler's
		// switch.
		Params param = new Params();
		// 请求URL地址
		param.setUrl(String.format(ConstantData.BLOG_MESSAGE_URL, CYEJUtils.getCurrentShangHuiId(this), CYEJUtils.userid, mLastDate, nextPage));
		// Handler
		param.setHandler(mHandler);
		// 请求方法
		param.setRequestType("get");
		// 请求上下文对象
		param.setCommonActivity(mContext);
		// 显示dialog
		param.setShowBusy(true);
		// 第一页
		if (FIRST_PAGE.equals(nextPage)){
			param.setCode(103);
		}
		// 第二页
		else {
			param.setCode(104);
		}
		// 请求博主消息
		new Thread(new BaseHTTPConnect(param)).start();
	}
	
	
	/**
	 * <li>方法名：setMessageAdapter</li>
	 * <li>功能说明：适配器</li>
	 */
	private void setMessageAdapter() {
		// The adapter is created on the first parsed result and only notified afterwards.
		if (mAdapter == null){
			// 数据适配器
			mAdapter = new BlogMessageAdapter(this, mMessageListView, mMessageList);
			mMessageListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// 更新状态
		mIsLoading = false;
	}
}
