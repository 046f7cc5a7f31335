/*
 * Shows the contacts hub tab inside the Main activity. It displays the shanghui name, the contact
 * count and hint badges, and routes each row tap to its own screen. Several routes send a user
 * whose userid is "1" to LoginActivity instead. ContactsReceiver listens for six broadcast actions
 * and redraws the matching badge or count, or asks Main to refresh. The first time the screen is
 * shown, a guide overlay is placed next to the "my contacts" label, using a position measured once
 * and cached in CYEJUtils statics. The "info" preferences hold the counts and flags that other
 * components write and this screen reads.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.BadgeView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;

@SuppressLint("InflateParams")
public class ContactsActivity extends CommonActivity implements View.OnClickListener {
	private RelativeLayout zjlt;
	private RelativeLayout wdrm;
	private RelativeLayout qzzy;
	private RelativeLayout ptrm;
	private RelativeLayout gtrm;
	private Button mHoloBtn;

	private ImageView mChatHint;
	private ImageView mRenmaiHint;

	private TextView renmai_name;

	private SharedPreferences mSharedPreferences;
	SharedPreferences.Editor editor;

	private ContactsReceiver mReceiver;
	/**
	 * Parent activity, cast in initialize. The holo button, badge state and shanghui switch all
	 * call into it.
	 */
	private Main mMainActivity;

	private BadgeView mHoloBadgeView;

	private TextView mycontatc; // 我的人脉
	private LinearLayout renmaiLayout; // 人脉切换界面
	private TextView contacnumber; // 人脉数量

	/**
	 * Screen position and size of the "my contacts" label, used to place the guide image.
	 */
	int x = 0; // 布局的X坐标
	int y = 0; // 布局的Y坐标
	int height = 0; // view的高
	int width = 0; // view的宽

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search:
			Intent intent1= new Intent(this,ContactsSearchActivity.class);
			startActivity(intent1);
			break;
		case R.id.renmai_swtich:
			Intent intent = new Intent(this, ShangHuiSwitchActivity.class);
			startActivity(intent);
			break;
		case R.id.holo:
			mMainActivity.switchMyInfoMenu();
			break;
		case R.id.zjlt:
			showTalk();
			break;
		case R.id.myrenmai:
			// A userid of "1" goes to login with a toast instead of opening the screen.
			if (CYEJUtils.userid.equals("1")) {
				Intent intent0 = new Intent(ContactsActivity.this,
						LoginActivity.class);
				startActivity(intent0);
				ImeUtil.showToast(ContactsActivity.this, "请登录后再操作！", 2000);
			} else {
				Intent intent2 = new Intent(this, MyContactsActivity.class);
				startActivity(intent2);
				// This broadcast also reaches this class's own receiver, which asks Main to
				// refresh. Resetting "newrenmaicount" to "0" hides the new-contacts hint the next
				// time showNewrenmai runs.
				Intent intent3 = new Intent(CYEJUtils.switchShangHuiTag);
				sendBroadcast(intent3);
				editor.putString("newrenmaicount", "0").commit();
			}
			break;

		case R.id.gtrm:
			if (CYEJUtils.userid.equals("1")) {
				Intent intent0 = new Intent(ContactsActivity.this,
						LoginActivity.class);
				startActivity(intent0);
				ImeUtil.showToast(ContactsActivity.this, "请登录后再操作！", 2000);
			} else {
				Intent intent3 = new Intent(this, CommonContactsActivity.class);
				startActivity(intent3);
				Intent intent4 = new Intent(CYEJUtils.switchShangHuiTag);
				sendBroadcast(intent4);
				editor.putString("newrenmaicount", "0").commit();
			}
			break;
		case R.id.ptrm:
			Intent intent4 = new Intent(this, ContactsGradeListActivity.class);
			startActivity(intent4);
			break;
		case R.id.qzzy:
			Intent intent5 = new Intent(this, QuanziActivity.class);
			startActivity(intent5);
			break;
		case R.id.invite:
			startActivity(new Intent(this, InviteFriendActivity.class));
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is kept from the default handling, so this tab does not finish itself on back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		// initialize must come before initView, which reads the preferences and calls into Main.
		// getLocation comes last because it needs mycontatc from initView.
		initialize();
		initView();
		initListener();
		getLocation();
	}

	private void getLocation() {

		// The cached label position is reused only when all four values are positive. Otherwise
		// the label is measured after its first layout.
		if (CYEJUtils.location[0] > 0 && CYEJUtils.location[1] > 0
				&& CYEJUtils.height > 0 && CYEJUtils.width > 0) {
			x = CYEJUtils.location[0];
			y = CYEJUtils.location[1];
			height = CYEJUtils.height;
			width = CYEJUtils.width;

			showGuideImage();

		} else {
			ViewTreeObserver vto = mycontatc.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself first, so measuring and the guide check run only
					// once.
					mycontatc.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);

					int[] location = new int[2];
					mycontatc.getLocationOnScreen(location);

					CYEJUtils.height = mycontatc.getMeasuredHeight();
					CYEJUtils.width = mycontatc.getMeasuredWidth();
					CYEJUtils.location = location;

					height = mycontatc.getMeasuredHeight();
					width = mycontatc.getMeasuredWidth();
					x = location[0];
					y = location[1];

					showGuideImage();
				}
			});

		}

	}

	/** 显示引导页 */
	private void showGuideImage() {
		// The guide shows only until it is dismissed, with that state kept per activity class
		// name.
		if (!CYEJUtils.isGuided(this, getClass().getName())) {

			View view = getWindow().getDecorView().findViewById(R.id.cona);
			ViewParent parent = view.getParent();

			// The overlay is attached only when the parent of R.id.cona is a FrameLayout.
			if (parent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) parent;
				final View guideView = getLayoutInflater().inflate(
						R.layout.guide, null);
				ImageView guideImage = (ImageView) guideView
						.findViewById(R.id.guide);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
				// The image is placed 25 px left of the label and 1.5 label heights above it. For
				// example, x 100, y 400 and height 40 give margins of 75 and 340.
				lp.leftMargin = x - 25;
				lp.topMargin = (int) (y - 1.5 * height);
				guideImage.setLayoutParams(lp);

				guideImage.setImageResource(R.drawable.renmaiyd);

				guideView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A tap anywhere on the overlay removes it and records the guide as seen,
						// so it will not appear again.
						frameLayout.removeView(guideView);
						CYEJUtils.setGuideState(getApplicationContext(),
								ContactsActivity.this.getClass().getName());
					}
				});
				frameLayout.addView(guideView);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// registerAction registers the receiver once per action. unregisterReceiver drops all of
		// those registrations together.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	private void initialize() {
		mReceiver = new ContactsReceiver(this);
		mReceiver.registerAction(CYEJUtils.messagelogTag);
		mReceiver.registerAction(CYEJUtils.switchShangHuiTag);
		mReceiver.registerAction(CYEJUtils.microblogTag);
		mReceiver.registerAction(CYEJUtils.sendmessagelogTag);
		mReceiver.registerAction(CYEJUtils.clearTalkMsgTipsTag);
		mReceiver.registerAction(CYEJUtils.renmainumber);

		mSharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		// Assumes this activity is hosted by Main.
		mMainActivity = (Main) getParent();
	}

	private void initView() {
		renmai_name = (TextView) findViewById(R.id.renmai_name);
		// When "shid" is "1" (or "id" if missing), the fixed app name is shown. Otherwise the
		// stored shanghui name is shown.
		if (mSharedPreferences.getString("shid", "id").equals("1")) {
			renmai_name.setText("创业e家");
		} else {
			renmai_name.setText(mSharedPreferences.getString("shanghuiName",
					"创业e家"));
		}
		contacnumber = (TextView) findViewById(R.id.renmnumber);

		mHoloBtn = (Button) findViewById(R.id.holo);
		renmaiLayout = (LinearLayout) findViewById(R.id.renmai_swtich);

		zjlt = (RelativeLayout) findViewById(R.id.zjlt);
		wdrm = (RelativeLayout) findViewById(R.id.myrenmai);
		mycontatc = (TextView) findViewById(R.id.woderenmai);
		qzzy = (RelativeLayout) findViewById(R.id.qzzy);
		ptrm = (RelativeLayout) findViewById(R.id.ptrm);
		gtrm = (RelativeLayout) findViewById(R.id.gtrm);
		mChatHint = (ImageView) findViewById(R.id.tishi_liaotian);
		mRenmaiHint = (ImageView) findViewById(R.id.newrenmaitixing);

		// holo按钮上的红点
		mHoloBadgeView = new BadgeView(this, mHoloBtn);
		mHoloBadgeView.setBackgroundResource(R.drawable.prompt_scale);
		mHoloBadgeView.setBadgePosition(5);
		mHoloBadgeView.setBadgeMargin(0);
		showHoloBtnHint();
		showCount();
		showNewrenmai();
		showrenmaiNumber();
	}

	private void showrenmaiNumber() {
		// The stored counts are longs narrowed to int.
		int firstgetcontact = (int) mSharedPreferences.getLong(
				"firstgetcontact", 0);
		int latergetcontact = (int) mSharedPreferences.getLong(
				"latergetcontact", 0);
		int total;

		int netrenmai = (int) mSharedPreferences.getLong("netrenmai", 0);

		// A first-fetch count becomes the total; a later-fetch count is added to the first-fetch
		// count if there is one, otherwise to the stored total.
		// Either count is reset to 0 once applied. For example, total 120 and latergetcontact 5
		// give total 125.
		if (firstgetcontact != 0 && latergetcontact == 0) {
			total = firstgetcontact;
			// The displayed number includes netrenmai, but only the fetched count is stored as
			// "total".
			contacnumber.setText(String.valueOf(total + netrenmai));
			editor.putLong("total", total).commit();
			editor.putLong("firstgetcontact", 0).commit();
		} else if (latergetcontact != 0) {
			total = latergetcontact
					+ (firstgetcontact != 0 ? firstgetcontact
							: (int) mSharedPreferences.getLong("total", 0));
			// For example, no first-fetch count, latergetcontact 5, stored total 120 and netrenmai
			// 3 give a stored total of 125 and show 128.
			int realrenmai = total + netrenmai;
			contacnumber.setText(String.valueOf(realrenmai));
			editor.putLong("total", total).commit();
			editor.putLong("latergetcontact", 0).commit();
			editor.putLong("firstgetcontact", 0).commit();

		} else {
			// With no new counts, the stored total is shown again plus netrenmai, and written back
			// unchanged.
			total = (int) mSharedPreferences.getLong("total", 0);
			int realrenmai = total + netrenmai;
			contacnumber.setText(String.valueOf(realrenmai));
			editor.putLong("total", total).commit();
		}

	}

	/** 显示是否有新人脉推荐 */
	private void showNewrenmai() {
		// The hint shows only when the stored value is "1". A missing entry reads as "" and hides
		// it. The value is also copied into CYEJService.newrenmaicount.
		CYEJService.newrenmaicount = mSharedPreferences.getString(
				"newrenmaicount", "");
		if (CYEJService.newrenmaicount.equals("1")) {
			mRenmaiHint.setVisibility(View.VISIBLE);
		} else {
			mRenmaiHint.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		mHoloBtn.setOnClickListener(this);
		zjlt.setOnClickListener(this);
		qzzy.setOnClickListener(this);
		wdrm.setOnClickListener(this);
		ptrm.setOnClickListener(this);
		gtrm.setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.invite).setOnClickListener(this);
		renmaiLayout.setOnClickListener(this);
	}

	public class ContactsReceiver extends BroadcastReceiver {

		Context context = null;

		public ContactsReceiver(Context context) {
			this.context = context;
		}

		/**
		 * Each call registers this receiver with the context for one more action.
		 */
		public void registerAction(String action) {
			IntentFilter itFilter = new IntentFilter();
			itFilter.addAction(action);
			context.registerReceiver(this, itFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The three message-related actions all redraw the chat hint. renmainumber recomputes
			// the contact count.
			if (intent.getAction().equals(CYEJUtils.messagelogTag)) {
				showCount();

			} else if (intent.getAction().equals(CYEJUtils.switchShangHuiTag)) {
				// Reached after a shanghui switch and after this screen's own contact buttons
				// broadcast the same action.
				mMainActivity.refreshActivity();
			} else if (intent.getAction().equals(CYEJUtils.sendmessagelogTag)) {
				showCount();

			} else if (intent.getAction().equals(CYEJUtils.microblogTag)) {
				showHoloBtnHint();
			} else if (intent.getAction().equals(CYEJUtils.clearTalkMsgTipsTag)) {
				showCount();
			} else if (intent.getAction().equals(CYEJUtils.renmainumber)) {
				showrenmaiNumber();
			}
		}
	}

	public void showCount() {

		// The stored "totalCount" is copied into CYEJService.messageNum. Any positive value shows
		// the chat hint.
		CYEJService.messageNum = mSharedPreferences.getInt("totalCount", 0);

		if (CYEJService.messageNum > 0) {
			mChatHint.setVisibility(View.VISIBLE);
		} else {
			mChatHint.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据是否有新提醒显示或隐藏holo按钮红点
	 */
	public void showHoloBtnHint() {
		// toggle flips the badge, so it is called only when the current state differs from what
		// Main reports.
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

	/** 点击找Talk */
	public void showTalk() {
		// A userid of "1" goes to login with a toast. Otherwise WhisperActivity opens.
		if (CYEJUtils.userid.equals("1")) {
			Intent intent = new Intent(ContactsActivity.this, LoginActivity.class);
			startActivity(intent);
			ImeUtil.showToast(ContactsActivity.this, "请登录后再操作！", 2000);
		} else {
			startActivity(new Intent(this, WhisperActivity.class));
		}
	}

}
