/*
 * Collects the company, post, industry and city a newly registered user fills in, posts them to
 * the server as XML, and on success saves them to the local user record. Industry is chosen from a
 * single-choice dialog built on two parallel string arrays, and city comes back from
 * CityChoiceActivity under request code 1. Finish runs checkInfo, initInfo and
 * requestCompleteRegister in that order, and the reply reaches mHandler and then parseData.
 * Skipping and a confirmed success both send the loginTag broadcast and close the screen. The back
 * key is blocked, so those are the only exits.
 */
package com.tormevex.cyej;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.UserObject;
import com.tormevex.cyej.widgets.TipDialog;

/**
 * 填写用户注册信息
 * 
 */
public class CompleteRegisterActivity extends CommonActivity implements
		View.OnClickListener {

	private String mCompany;
	private String mPost;
	/**
	 * Industry type code; 0 means nothing has been chosen yet, and checkInfo then rejects the
	 * form.
	 */
	private int mIndustry;
	private String mCity;

	private EditText mCompanyEt;
	private EditText mPostEt;
	private TextView mIndustryTv;
	private TextView mCityTv;

	/**
	 * The activity itself, used as the context for dialogs, toasts, the database and requests.
	 */
	private CommonActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_register);
		initialize();
		initView();
		initListener();
	}

	private void initialize() {
		mContext = this;
	}

	private void initView() {
		mCompanyEt = (EditText) findViewById(R.id.company);
		mPostEt = (EditText) findViewById(R.id.post);

		mIndustryTv = (TextView) findViewById(R.id.industry);
		mCityTv = (TextView) findViewById(R.id.city);
	}

	private void initListener() {
		findViewById(R.id.skip).setOnClickListener(this);
		findViewById(R.id.finish).setOnClickListener(this);

		mIndustryTv.setOnClickListener(this);
		mCityTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip:
			Intent intentbroadcast = new Intent(CYEJUtils.loginTag);
			sendBroadcast(intentbroadcast);
			finish();
			break;
		case R.id.finish:
			if (checkInfo()) {
				String params = initInfo();
				requestCompleteRegister(params);
			}
			break;
		case R.id.industry:
			choiceIndustryDialog();
			break;
		case R.id.city:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The picker is opened with an empty city; its answer comes back in onActivityResult
			// under request code 1.
			bundle.putString("city", "");
			intent.putExtras(bundle);
			intent.setClass(mContext, CityChoiceActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only an OK result updates the city, so cancelling the picker keeps the previous
			// text.
			if (resultCode == RESULT_OK) {
				mCityTv.setText(data.getStringExtra("city"));
			}
			break;
		default:
			break;
		}

	}

	private boolean checkInfo() {
		mCompany = getContent(mCompanyEt);
		mPost = getContent(mPostEt);
		mCity = getContent(mCityTv);
		// All four fields are required; input that is only whitespace counts as empty because
		// getContent trims it.
		if (TextUtils.isEmpty(mCompany) || TextUtils.isEmpty(mPost)
				|| 0 == mIndustry || TextUtils.isEmpty(mCity)) {
			ImeUtil.showToast(mContext, "您还有未填项，请填写完整后再提交", 2000);
			return false;
		} else {
			return true;
		}
	}

	private String getContent(TextView textView) {
		return textView.getText().toString().trim();
	}

	private String initInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
		sb.append("<Page Update='true'>");
		sb.append("<fk>").append(CYEJUtils.userid).append("</fk>");
		// User-typed text is HTML-escaped, turning characters such as < and & into entities,
		// before it goes into the XML body; the user id and industry code are inserted unchanged.
		sb.append("<company>").append(TextUtils.htmlEncode(mCompany)).append("</company>");
		sb.append("<post>").append(TextUtils.htmlEncode(mPost)).append("</post>");
		sb.append("<type>").append(mIndustry).append("</type>");
		sb.append("<city>").append(TextUtils.htmlEncode(mCity)).append("</city>");
		sb.append("</Page>");
		return sb.toString();
	}

	private void requestCompleteRegister(String params) {
		Params mParams = new Params();
		mParams.setRequestType("post");
		mParams.setCommonActivity(mContext);
		mParams.setUrl(ConstantData.COMPLETE_REGISTER_URL);
		mParams.setHandler(mHandler);
		mParams.setParams(params);
		// The busy indicator and error tips are shown because the user is waiting on this request.
		mParams.setShowBusy(true);
		mParams.setShowExceptionTip(true);
		CommonHTTPCommunication mCommonHTTPCommunication = new CommonHTTPCommunication(
				mParams);
		mCommonHTTPCommunication.startCommonHttpConnect();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null) {
				String response = msg.obj.toString();
				if (!TextUtils.isEmpty(response) && !"hasNet".equals(response)) {
					parseData(response);
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	protected void parseData(String response) {
		// Success is any reply that contains "true", while failure needs the reply to be exactly
		// "false"; any other reply changes nothing.
		if (response.contains("true")) {
			UserObject mRegisterUO = new UserObject();
			mRegisterUO.setFk(CYEJUtils.userid);
			mRegisterUO.setCompany(mCompany);
			mRegisterUO.setPost(mPost);
			mRegisterUO.setIndustrytype(mIndustry);
			mRegisterUO.setCity(mCity);
			DBLogic dbLogic = new DBLogic(mContext);
			// The local record mirrors what was sent, built from the fields checkInfo stored just
			// before the request.
			dbLogic.updateUserInfo(mRegisterUO);
			showFinishDialog("您可以使用该手机号登录网站www.site.example(密码:cyej"
					+ CYEJUtils.userid + "，请妥善保管),体验更多功能。");
		} else if (response.equals("false")) {
			ImeUtil.showToast(mContext, "很抱歉，完善用户信息失败", 2000);
		}
	}


	private void choiceIndustryDialog() {
		final String[] industry_name = this.getResources().getStringArray(
				R.array.industrysort_name);
		final String[] industry_type = this.getResources().getStringArray(
				R.array.industrysort_type);
		// Preselects the row whose type code matches mIndustry; for example, mIndustry 3 with "3"
		// at index 2 selects row 2, and with no match row 0 stays selected.
		int tempint = 0;
		for (int i = 0; i < industry_name.length; i++) {
			if (industry_type[i].equals(Integer.toString(mIndustry))) {
				tempint = i;
				break;
			}
		}
		new AlertDialog.Builder(mContext)
				.setSingleChoiceItems(industry_name, tempint,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Stores the code from the parallel array, so both arrays must
								// share order and length; picking row 0 leaves the label blank.
								mIndustry = Integer
										.parseInt(industry_type[whichButton]);
								if (whichButton == 0) {
									mIndustryTv.setText("");
								} else {
									mIndustryTv
											.setText(industry_name[whichButton]);
								}
								dialog.cancel();
							}
						}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the user here until they skip or finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same dialog as the String overload, but it takes the message as a string resource id.
	 */
	private void showFinishDialog(int string) {
		final TipDialog tdialog = new TipDialog(mContext);
		tdialog.setTitle(R.string.exceptiontip);
		tdialog.setHiddenCancle();
		tdialog.setMessage(string);
		tdialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tdialog.diss();
				// Confirming sends the same loginTag broadcast as skip before the screen closes.
				Intent intentbroadcast = new Intent(CYEJUtils.loginTag);
				sendBroadcast(intentbroadcast);
				finish();
			}
		});
		tdialog.show();
	}
	
	private void showFinishDialog(String string) {
		final TipDialog tdialog = new TipDialog(mContext);
		tdialog.setTitle(R.string.exceptiontip);
		tdialog.setHiddenCancle();
		tdialog.setMessage(string);
		tdialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tdialog.diss();
				Intent intentbroadcast = new Intent(CYEJUtils.loginTag);
				sendBroadcast(intentbroadcast);
				finish();
			}
		});
		tdialog.show();
	}
}
