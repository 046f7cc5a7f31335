package com.tormevex.cyej;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.BlogRequestTask;
import com.tormevex.cyej.utils.BlogHallImageLoader;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ExpressionHelper;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ProfilePhotoImageLoader;
import com.tormevex.cyej.vo.CommentObject;

/**
 * The tab host. Each tab is a child activity that casts getParent() to Main (Funding,
 * MicroBlogActivity, ContactsActivity, FuwuActivity and MineActivity) or to CommonActivity (the
 * chamber's circles, ContactActivity2Fenlei). Main also holds the screen
 * size and the image loaders the lists share, the "my info" menu the tabs' holo button opens and
 * the comment box of the blog hall.
 */
public class Main extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** Comma-joined ids of the ads last stored; compared with each new ad list. */
	public static String advids = "";
	public static int sScreenWidth;
	public static int sScreenHeight;
	public static BlogHallImageLoader sBlogImageLoader;
	public static BlogHallImageLoader sBlogHallImageLoader;
	public static BlogHallImageLoader sBlogHallGalleryImageLoader;
	public static ProfilePhotoImageLoader sProfilePhotoImageLoader;

	private static final String[] MYINFO_ITEMS = { "我的名片", "已发送的", "消息", "谁看过我", "切换商会" };

	private TabHost mTabHost;
	private View mMyInfoMenu;
	private View mSendCommentLlyt;
	private Button mSendComment;
	private Button mExpression;
	private EditText mCommentContent;
	private ExpressionHelper mExpressionHelper;
	private boolean mRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initialize();
		// The box's views are looked up before the tabs add their own windows to this one.
		initView();
		initTabs();
		showTip();
	}

	private void initialize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
		Context context = getApplicationContext();
		if (sBlogImageLoader == null) {
			sBlogImageLoader = new BlogHallImageLoader(context, "/cyej/images/weibo");
			sBlogHallImageLoader = new BlogHallImageLoader(context, "/cyej/images/weibo");
			sBlogHallGalleryImageLoader = new BlogHallImageLoader(context, "/cyej/adv");
			sProfilePhotoImageLoader = new ProfilePhotoImageLoader(context, "/cyej/headpic");
		}
	}

	private void initView() {
		mMyInfoMenu = findViewById(R.id.flyt_myinfo);
		ListView myInfoList = (ListView) findViewById(R.id.sclv_myinfo);
		myInfoList.setAdapter(new ArrayAdapter<String>(this, R.layout.main_myinfo_listitem, R.id.tv_text, MYINFO_ITEMS));
		myInfoList.setOnItemClickListener(this);
		mMyInfoMenu.setOnClickListener(this);
		mMyInfoMenu.setVisibility(View.GONE);

		mSendCommentLlyt = findViewById(R.id.send_llyt);
		mSendCommentLlyt.setVisibility(View.GONE);
		mSendComment = (Button) findViewById(R.id.send_commtent);
		mExpression = (Button) findViewById(R.id.btn_expression);
		mCommentContent = (EditText) findViewById(R.id.content);
		mExpressionHelper = new ExpressionHelper(this, mCommentContent);
		mSendComment.setOnClickListener(this);
		mExpression.setOnClickListener(this);
	}

	private void initTabs() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());
		Intent funding = new Intent(this, Funding.class);
		funding.putExtra("istry_use", getIntent().getBooleanExtra("istry_use", false));
		addTab("funding", "众筹", funding);
		addTab("micro", "微播", new Intent(this, MicroBlogActivity.class));
		addTab("contacts", "人脉", new Intent(this, ContactsActivity.class));
		addTab("fenlei", "圈子", new Intent(this, ContactActivity2Fenlei.class));
		addTab("fuwu", "服务", new Intent(this, FuwuActivity.class));
		addTab("mine", "我的", new Intent(this, MineActivity.class));
	}

	private void addTab(String tag, String label, Intent intent) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, mTabHost.getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tv_tab)).setText(label);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
	}

	/** On the first start, a tip over the tabs; a tap removes it for good. */
	private void showTip() {
		if (!CYEJUtils.isGuided(this, Main.class.getName())) {
			final ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
			final View tip = LayoutInflater.from(this).inflate(R.layout.main_tip, root, false);
			tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					root.removeView(tip);
					CYEJUtils.setGuideState(getApplicationContext(), Main.class.getName());
				}
			});
			root.addView(tip);
		}
	}

	/**
	 * Rebuilds the host and its tabs, as after a switch of the chamber. Every tab calls this on the
	 * same broadcast, so only the first call counts.
	 */
	public void refreshActivity() {
		if (!mRefreshing) {
			mRefreshing = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					recreate();
				}
			});
		}
	}

	/** Whether the holo button shows its dot: unread comments on my posts or new posts. */
	public boolean showHoloHint() {
		SharedPreferences sp = CYEJUtils.getShared(this);
		return !"0".equals(sp.getString(ConstantData.MSG_COUNT_SP, "0")) || !"0".equals(sp.getString("micro", "0"));
	}

	/** Opens the "my info" menu, or closes it when it is open. */
	public void switchMyInfoMenu() {
		mMyInfoMenu.setVisibility(mMyInfoMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** Shows the comment box for a post, or for a reply when co names the comment's author. */
	public void showBlogCommentBox(CommentObject co) {
		mSendCommentLlyt.setVisibility(View.VISIBLE);
		mSendComment.setTag(co);
		mCommentContent.requestFocus();
		if (!TextUtils.isEmpty(co.getName())) {
			mCommentContent.setHint(String.format(getResources().getString(R.string.reply_comment), co.getName()));
		} else {
			mCommentContent.setHint("评论");
		}
		ImeUtil.showIme(this, mCommentContent);
	}

	public void hideBlogCommentBox() {
		ImeUtil.hideIme(this);
		mSendCommentLlyt.setVisibility(View.GONE);
		mExpressionHelper.hideIExpressionLayout();
		mExpression.setBackgroundResource(R.drawable.btn_expression);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flyt_myinfo:
			switchMyInfoMenu();
			break;
		case R.id.send_commtent:
			if (!TextUtils.isEmpty(mCommentContent.getText().toString().trim())) {
				hideBlogCommentBox();
				sendBlogComment((CommentObject) v.getTag());
			}
			break;
		case R.id.btn_expression:
			if (mExpressionHelper.isShowExpressionLayout()) {
				mExpression.setBackgroundResource(R.drawable.btn_expression);
			} else {
				mExpression.setBackgroundResource(R.drawable.btn_keyboard);
			}
			mExpressionHelper.SwitchExpressionLayout();
			break;
		}
	}

	/** The reply goes to the handler co carries, under code 107, for the row at co's index. */
	private void sendBlogComment(CommentObject co) {
		StringBuffer params = new StringBuffer();
		params.append("<?xml version='1.0' encoding='UTF-8' ?>");
		params.append("<Page Update='true'>");
		params.append("<aid>").append(CYEJUtils.userid).append("</aid>");
		params.append("<content><![CDATA[");
		params.append(mCommentContent.getText().toString().trim().replace("]]>", "]]]]><![CDATA[>"));
		params.append("]]></content>");
		params.append("<replyRid>").append(co.getBlogId()).append("</replyRid>");
		if (!TextUtils.isEmpty(co.getRid())) {
			params.append("<commentid>").append(co.getRid()).append("</commentid>");
		}
		params.append("</Page>");
		mCommentContent.setText("");
		Params httpParams = new Params();
		httpParams.setRequestType("post");
		httpParams.setUrl(ConstantData.COMMENT_URL);
		httpParams.setCommonActivity(co.getActivity());
		httpParams.setHandler(co.getHandler());
		httpParams.setCode(107);
		httpParams.setIndex(co.getIndex());
		httpParams.setParams(params.toString());
		new Thread(new BlogRequestTask(httpParams)).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switchMyInfoMenu();
		Intent intent;
		// Only the chamber switch, the last row, is open to a guest.
		if (position < MYINFO_ITEMS.length - 1 && CYEJUtils.userid.equals("1")) {
			startActivity(new Intent(this, LoginActivity.class));
			ImeUtil.showToast(this, "请登录后再操作！", 2000);
			return;
		}
		switch (position) {
		case 0:
			intent = new Intent(this, EditorCardActivity.class);
			break;
		case 1:
			intent = new Intent(this, SpecialBlogActivity.class);
			intent.putExtra("type", ConstantData.MY_BLOG);
			break;
		case 2:
			intent = new Intent(this, BlogMessageActivity.class);
			intent.putExtra("date", "0");
			break;
		case 3:
			intent = new Intent(this, BrowseMyInfoActivity.class);
			break;
		default:
			intent = new Intent(this, ShangHuiSwitchActivity.class);
			break;
		}
		startActivity(intent);
	}
}
