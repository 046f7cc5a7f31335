/*
 * Shows a paged list of blog posts in one of three modes, chosen by the intent's "type" extra (own
 * posts, one user's posts, or one message's post), and lets the user reply through a comment box.
 * onCreate must call initialize, initView, initListener, getIntentData and intData in that order,
 * because getIntentData writes to the title view and intData needs the URL that getIntentData
 * builds. requestData runs a BaseHTTPConnect on a new thread, and mHandler parses each result into
 * mBlogList and refreshes the shared adapter. Scrolling to the end asks for the next page, with
 * mIsLoading preventing overlapping requests. Sending builds an XML body from the CommentObject
 * kept on the send button and posts it on another thread.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.adapter.SpecialBlogAdapter;
import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.BlogRequestTask;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ExpressionHelper;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.CommentObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

/**
 * 展示个人空间博客列表及消息详情,评论博客
 * 
 * 
 */
public class SpecialBlogActivity extends CommonActivity implements
		AbsListView.OnScrollListener, View.OnClickListener, TextWatcher, View.OnTouchListener {
	/** 自己发送的博客 */
	private final static int MYSELF_BLOG = 1;
	/** 指定用户发送的博客 */
	private final static int USER_BLOG = 2;
	/** 消息详情 */
	private final static int MESSAGE_BLOG = 3;
	/**
	 * Page key of the first request; only this key is tagged REQUEST_DATA_SUCCESS, so the list is
	 * cleared before parsing.
	 */
	private final String FIRST_PAGE = "1";
	private CommonActivity mContext;
	// 第一次请求博客成功
	private final static int REQUEST_DATA_SUCCESS = 103;
	// 加载数据
	private final static int LOAD_DATA_SUCCESS = 104;
	/**
	 * Stays 0 when the intent has no "type" extra; no case matches, mUrl stays null and intData
	 * sends no request.
	 */
	private int mBlogType;
	private ListView mListView;
	private ArrayList<BlogVO> mBlogList;
	/**
	 * Set before a next-page request and cleared by mHandler on success or failure.
	 */
	private boolean mIsLoading;
	private String mUrl;
	/**
	 * One past the last visible position, written by onScroll and compared with the list size when
	 * the scroll state changes.
	 */
	private int mLastItem;
	private SpecialBlogAdapter mAdapter;
	private TextView mTitle;
	// 发送评论信息
	private LinearLayout mSendCommentLlyt;
	private Button mSendComment;
	private Button mExpression;
	private EditText mCommentContent;
	/**
	 * Only filled in MESSAGE_BLOG mode, from the intent's "comment" extra.
	 */
	private CommentObject mCommentObject;
	private ExpressionHelper mExpressionHelper;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			hideBlogCommentBox();
			// The tag is the CommentObject stored by showBlogCommentBox; hiding the box does not
			// clear the text, so sendBlogComment still reads it.
			sendBlogComment((CommentObject) v.getTag());
			break;
		case R.id.expression:
			// The icon is set before toggling: if the panel is showing it is about to close, so
			// the expression icon returns; otherwise the keyboard icon marks the way back.
			if(mExpressionHelper.isShowExpressionLayout()){
				mExpression.setBackgroundResource(R.drawable.btn_expression);
			}else{
				mExpression.setBackgroundResource(R.drawable.btn_keyboard);
			}
			mExpressionHelper.SwitchExpressionLayout();
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.blog_list:
			hideBlogCommentBox();
			break;
		case R.id.content:
			mExpression.setBackgroundResource(R.drawable.btn_expression);
			mExpressionHelper.setExpressionLayoutState(false);
			break;
		}
		// Returning false lets the list keep scrolling and the text field keep placing its cursor.
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		setSendBtnState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		// 拦截返回键，关闭评论框
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0
				&& mSendCommentLlyt.getVisibility() == View.VISIBLE) {
			// Only the first back press while the box is visible closes it; otherwise the default
			// handling applies, which may finish the activity.
			hideBlogCommentBox();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible 5 and 10 visible gives 15.
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {

		}
		// 未在加载中
		if (!mIsLoading && !mBlogList.isEmpty() && mLastItem == mBlogList.size()) {
			// Runs on every scroll state change. With 20 posts and mLastItem 20, the last post's
			// next-page value becomes the page key; empty or "-1" means no more pages.
			BlogVO blogVo = mBlogList.get(mBlogList.size() - 1);
			// 是否有下一页时间
			if (blogVo != null && !TextUtils.isEmpty(blogVo.getNextPage())
					&& !"-1".equals(blogVo.getNextPage())) {
				mIsLoading = true;
				requestData(blogVo.getNextPage());
			}
		}
	}
	/** 显示发送博客/评论输入窗口 */
	public void showBlogCommentBox(CommentObject co) {
		mSendCommentLlyt.setVisibility(View.VISIBLE);
		// onClick later reads this tag to know which post or comment the reply targets.
		mSendComment.setTag(co);
		mCommentContent.requestFocus();
		// A name means replying to a commenter, so the reply_comment string is formatted with it;
		// otherwise the plain hint is used.
		if (!TextUtils.isEmpty(co.getName())) {
			mCommentContent.setHint(String.format(getResources().getString(
					R.string.reply_comment), co.getName()));
		}else{
			mCommentContent.setHint("评论");
		}
		// 显示软键盘
		ImeUtil.showIme(this, mCommentContent);
	}
	/** 清空评论框 */
	public void clearEdiTextContent() {
		if (mCommentContent != null) {
			mCommentContent.setText("");
			mCommentContent.setHint("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_blog);
		initialize();
		initView();
		initListener();
		getIntentData();
		intData();
	}
	/**
	 * 解析数据
	 */
	protected void parseData(String result, boolean isFirstPage) {
		// 是否第一页数据
		if (isFirstPage) {
			// Later pages skip the clear so their posts are appended after the earlier ones.
			mBlogList.clear();
		}
		// The parser appends into mBlogList, which the adapter also holds, so notifying the
		// adapter is enough to show the new rows.
		ParserBlogXML.parserBlogMainXML(result, mBlogList);
		setSpecialBlogAdapter();
		// 消息详情
		if (MESSAGE_BLOG == mBlogType) {
			if (mAdapter != null) {
				// Points the reply at the adapter's handler with index 0, so the result of a
				// comment sent from this screen is delivered to the first entry.
				mCommentObject.setIndex(0);
				mCommentObject.setHandler(mAdapter.publicHandler);
			}
		}
		
	}
	/**
	 * 初始化
	 */
	private void initialize() {
		mContext = this;
		// Created before any request so parseData and the adapter always have a list.
		mBlogList = new ArrayList<BlogVO>();

	}

	/** 获取跳转界面传递的数据 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			String title = null;
			mBlogType = intent.getIntExtra("type", 0);
			switch (mBlogType) {
			case MYSELF_BLOG:
				title = "已发送的";
				// 个人空间参数：商会ID，当前用户ID
				mUrl = String.format(ConstantData.MYSELF_BLOG_URL,
						CYEJUtils.getCurrentShangHuiId(this), CYEJUtils.userid);
				break;
			case USER_BLOG:
				String userId = intent.getStringExtra("fk");
				String name = intent.getStringExtra("name");
				if (!TextUtils.isEmpty(name)) {
					// With no name the title stays null and the layout's own title text is kept.
					title = name + "发送的";
				}
				// 个人空间参数：商会ID，传入的用户ID fk
				if (!TextUtils.isEmpty(userId)) {
					// With no "fk" extra mUrl stays null, so no request is made.
					mUrl = String.format(ConstantData.MYSELF_BLOG_URL,
							CYEJUtils.getCurrentShangHuiId(this), userId);
				}

				break;
			case MESSAGE_BLOG:
				title = "消息详情";
				//获取CommentObject 目的为了获取博客id
				mCommentObject = (CommentObject) intent
						.getSerializableExtra("comment");
				if (mCommentObject != null
						&& !TextUtils.isEmpty(mCommentObject.getBlogId())) {
					mUrl = String.format(ConstantData.MESSAGE_BLOG_URL,
							mCommentObject.getBlogId());
				}
				break;
			}
			if (!TextUtils.isEmpty(title)) {
				// Needs initView to have run first, or mTitle is null.
				mTitle.setText(title);
			}
		}
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.blog_list);
		mSendCommentLlyt = (LinearLayout) findViewById(R.id.send_comment_llyt);
		mSendComment = (Button) findViewById(R.id.send);
		mExpression = (Button) findViewById(R.id.expression);
		mCommentContent = (EditText) findViewById(R.id.content);
		mExpressionHelper=new ExpressionHelper(this, mCommentContent);
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(this);
		mSendComment.setOnClickListener(this);
		mExpression.setOnClickListener(this);
		mCommentContent.setOnTouchListener(this);
		mCommentContent.addTextChangedListener(this);
	}

	private void intData() {
		if (!TextUtils.isEmpty(mUrl)) {
			// 消息详情
			if (MESSAGE_BLOG == mBlogType) {
				if (mCommentObject != null) {
					// The activity is stored so the comment post can use it as its CommonActivity.
					mCommentObject.setActivity(mContext);
					showBlogCommentBox(mCommentObject);
				}
				// The empty key is tagged LOAD_DATA_SUCCESS, so the list is not cleared; it is
				// still empty at this point.
				requestData("");
			} else {
				requestData(FIRST_PAGE);
			}
		}
	}

	private void setSpecialBlogAdapter() {
		if (mAdapter == null) {
			// Built lazily on the first parse and bound to the same list, so later parses only
			// need a notify.
			mAdapter = new SpecialBlogAdapter(this, mListView, mBlogList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 去掉评论输入窗口 */
	private void hideBlogCommentBox() {
		// 隐藏软键盘
		ImeUtil.hideIme(this);
		mSendCommentLlyt.setVisibility(View.GONE);
		//评论输入窗口关闭时，关闭表情
		mExpressionHelper.hideIExpressionLayout();
		mExpression.setBackgroundResource(R.drawable.btn_expression);
	}

	/**
	 * 设置发送按钮的状态
	 */
	private void setSendBtnState() {
		// Text that is only spaces counts as empty and keeps sending disabled.
		if (TextUtils.isEmpty(mCommentContent.getText().toString().trim())) {
			mSendComment.setEnabled(false);
		} else {
			mSendComment.setEnabled(true);
		}
	}

	/**
	 * 请求数据
	 */
	private void requestData(String page) {
		Params httpParams = new Params();
		// The page key is appended onto mUrl, except for a message's post, whose URL ends in its
		// rid. Only FIRST_PAGE is tagged REQUEST_DATA_SUCCESS, which clears the list. Any other key,
		// including "", appends to it.
		httpParams.setUrl(MESSAGE_BLOG == mBlogType ? mUrl : mUrl+page);
		// Results return through mHandler on the thread that created it.
		httpParams.setHandler(mHandler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(mContext);
		httpParams.setShowBusy(true);
		if (FIRST_PAGE.equals(page)) {
			httpParams.setCode(REQUEST_DATA_SUCCESS);
		} else {
			httpParams.setCode(LOAD_DATA_SUCCESS);
		}
		// Each request runs on its own thread and reports back with the code set above.
		Thread thread = new Thread(new BaseHTTPConnect(httpParams));
		thread.start();
	}

	private final Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Params params = (Params) msg.obj;
			// A missing Params or empty result shows a 2-second timeout toast instead of parsing.
			if (params != null && !TextUtils.isEmpty(params.getResult())) {
				switch (msg.what) {
				case REQUEST_DATA_SUCCESS:
					parseData(params.getResult(), true);
					break;
				case LOAD_DATA_SUCCESS:
					parseData(params.getResult(), false);
					break;
				}
			} else {
				ImeUtil.showToast(mContext, "网络连接超时", 2000);
			}
			// 请求结束，允许继续加载下一页
			mIsLoading = false;
			// The waiting dialog is closed on both paths.
			MyDialog.closeWaittingDialog();
			return false;
		}
	});
	/**
	 * 发送评论
	 * 
	 * @param co 评论对象
	 */
	private void sendBlogComment(CommentObject co) {
		StringBuffer params = new StringBuffer();
		// The body is a small XML page: sender aid, content, the target post id and, optionally, a
		// comment id.
		params.append("<?xml version='1.0' encoding='UTF-8' ?>");
		params.append("<Page Update='true'>");
		params.append("<aid>");
		params.append(CYEJUtils.userid);
		params.append("</aid>");

		params.append("<content><![CDATA[");
		// 拆分内容中的CDATA结束符，防止破坏XML结构
		params.append(mCommentContent.getText().toString().trim().replace("]]>", "]]]]><![CDATA[>"));
		params.append("]]></content>");
		// 回复哪条微博的id
		params.append("<replyRid>");
		// The id of the post being replied to is always included.
		params.append(co.getBlogId());
		params.append("</replyRid>");
		/**
		 * 回复哪条评论(在有评论的情况下才需要带上) 1、回复微博时，不需要这个字段 2、回复评论时，需要这个字段
		 */
		if(!TextUtils.isEmpty(co.getRid())){
			params.append("<commentid>");
			params.append(co.getRid());
			params.append("</commentid>");
		}

		params.append("</Page>");
		Params httpParams = new Params();
		httpParams.setRequestType("post");
		httpParams.setUrl(ConstantData.COMMENT_URL);
		httpParams.setCommonActivity(co.getActivity());
		// The reply goes to the CommentObject's handler with code 107 and its index, not to
		// mHandler.
		httpParams.setHandler(co.getHandler());
		httpParams.setCode(107);
		httpParams.setIndex(co.getIndex());
		httpParams.setParams(params.toString());
		Thread thread = new Thread(new BlogRequestTask(httpParams));
		thread.start();
	}

}
