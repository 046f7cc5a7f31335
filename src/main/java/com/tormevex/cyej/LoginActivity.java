/*
 * Drives a phone-and-password login screen and stores the signed-in user locally. The login button
 * posts the phone and password on a background thread, and the reply comes back through yzmhandler
 * on the main thread. There the first comma-separated field picks one of three outcomes: save the
 * user, show an error, or offer registration. On success the user goes into the database, the
 * shared preferences and static fields of CYEJService and CYEJUtils, then the loginTag broadcast
 * is sent and the screen closes. onCreate must create dblogic and editor before any handler runs,
 * because every success path writes through them.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.cyej.connection.BaseHTTPConnect;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.UserObject;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 登陆
 * 
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends CommonActivity
										          implements View.OnClickListener,
												  TextWatcher {

	EditText phoneNumberEditext;
	DBLogic dblogic;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	private TextView czmmbtn;
	Button register, validateButton, theuse_login;
	EditText validateEditext;
	/**
	 * Comma-split reply from the verification request: index 0 is the status word and index 1 is
	 * the user id read by requestId and the registration dialog.
	 */
	String[] id_info;
	protected static final int OK = 0;
	private Handler yzmhandler;
	private Button mClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		intitalComponents();
		inithandler();
		initialView();
		initialListener();
	}

	/**
	 * Handles replies to the verification-code request sent by requestId. A null or empty reply,
	 * or "hasNet", is ignored, "false" shows the login-error toast, and any other text is treated
	 * as login XML and persisted.
	 */
	public Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != msg.obj) {
				String info = msg.obj.toString();
				if (TextUtils.isEmpty(info) || "hasNet".equals(info)) {
					return;
				} else if ("false".equals(info)) {
					ImeUtil.showToast(LoginActivity.this, R.string.loginerror, 2000);
				} else {
					parseData(info);
					
					editor.putBoolean("yd", false);
					editor.putString("version", "andro:5.5.3.16");
					editor.commit();
					
					Intent intent = new Intent(CYEJUtils.loginTag);
					sendBroadcast(intent);
					finish();
				}
			}
		}
	};

	/**
	 * Fills a UserObject from the login XML and deletes any stored row with the same fk before
	 * inserting, so one fk maps to one row. It then writes the id, state, check status and phone
	 * to preferences and mirrors the first three into static fields.
	 */
	protected void parseData(String xml) {
		UserObject userObject = new UserObject();
		ParserXML.parseLoginXml(xml, userObject);
		dblogic.deleteUserByFK(userObject.getFk());
		dblogic.insertUserInfo(userObject);
		editor.putString("userid", userObject.getFk());
		editor.putString("state", userObject.getState());
		editor.putString("checkstatus", userObject.getTj());
		editor.putString("phonenumber_1", userObject.getCornet());
		editor.commit();
		CYEJService.userid = userObject.getFk();
		CYEJService.userstate = userObject.getState();
		CYEJService.checkstatus = userObject.getTj();
		// 存储登陆状态
		CYEJUtils.userid = userObject.getFk();
		CYEJUtils.userstate = userObject.getState();
		CYEJUtils.checkstatus = userObject.getTj();

	}

	/**
	 * Same persistence steps as parseData, but for a UserObject the caller has already built from
	 * the plain-text login reply.
	 */
	protected void parseDatanew(String xml, UserObject userObject) {
		dblogic.deleteUserByFK(userObject.getFk());
		dblogic.insertUserInfo(userObject);
		editor.putString("userid", userObject.getFk());
		editor.putString("state", userObject.getState());
		editor.putString("checkstatus", userObject.getTj());
		editor.putString("phonenumber_1", userObject.getCornet());
		editor.commit();
		CYEJService.userid = userObject.getFk();
		CYEJService.userstate = userObject.getState();
		CYEJService.checkstatus = userObject.getTj();
		// 存储登陆状态
		CYEJUtils.userid = userObject.getFk();
		CYEJUtils.userstate = userObject.getState();
		CYEJUtils.checkstatus = userObject.getTj();
	}

	/*
	 * 存储手机号码
	 */
	public void cellphonenumber(UserObject userObject) {
		// Written to a separate "old_info" preferences file with a fixed state "2" and check
		// status "0", independent of the values sent by the server.
		SharedPreferences shared = getSharedPreferences("old_info", MODE_PRIVATE);
		SharedPreferences.Editor shared_editor = shared.edit();
		shared_editor.putString("userid", userObject.getFk());
		shared_editor.putString("cellphone_number", userObject.getCornet());
		shared_editor.putString("state", "2");
		shared_editor.putString("checkstatus", "0");
		shared_editor.putString("version", "andro:5.5.3.16");
		
		shared_editor.putBoolean("yd", false);
		
		shared_editor.commit();

	}

	/**
	 * 初始化组件
	 * 
	 */
	private void intitalComponents() {
		dblogic = new DBLogic(this);
		sp = CYEJUtils.getShared(this);
		editor = sp.edit();

	}

	private void initialView() {
		czmmbtn = ((TextView) findViewById(R.id.czmmbtn));
		czmmbtn.setOnClickListener(this);
		register = ((Button) findViewById(R.id.register));
		validateButton = ((Button) findViewById(R.id.validate_btn));
		theuse_login = ((Button) findViewById(R.id.login));
		phoneNumberEditext = ((EditText) findViewById(R.id.phone));
		validateEditext = ((EditText) findViewById(R.id.validate_et));
		mClear = (Button) findViewById(R.id.clear);
	}

	/**
	 * 修改密码跳转到修改界面
	 * 
	 * @param v
	 */
	public void ljtygo(View v) {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		putShare(true);
		startActivity(intent);
		finish();
	}

	public void activitymain() {
		Intent intent = new Intent(this, ShowFrontActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		putShare(true);
		startActivity(intent);
		finish();
	}

	/**
	 * Records in the "try_use_flags" file whether the try-use mode is on; both callers here pass
	 * true before leaving.
	 */
	private void putShare(boolean flags) {
		SharedPreferences shared = getSharedPreferences("try_use_flags",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("istry_use", flags);
		editor.commit();
	}

	/**
	 * Start value shown in the button label by validateEnable; the countdown itself runs on
	 * mPositiveCount.
	 */
	int count = 60;

	/**
	 * Disables the code button and schedules the first tick of mHandler one second later.
	 */
	private void validateEnable() {
		validateButton.setText("重新获取(" + count + ")");
		validateButton.setTextColor(getResources().getColor(R.color.littlegray));
		validateButton.setEnabled(false);
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Requires id_info to hold at least two fields, because index 1 goes into the URL as the user
	 * id.
	 */
	private void requestId() {
		Params param = new Params();
		param.setUrl(URLHead.urlhead + "getVcode_v1.do?" + "userid="
				+ id_info[1] + "" + "&vcode="
				+ validateEditext.getText().toString().trim());
		param.setRequestType("get");
		param.setCommonActivity(this);
		param.setHandler(codeHandler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		CommonHTTPCommunication comm = new CommonHTTPCommunication(param);
		comm.startCommonHttpConnect();
	}

	/**
	 * One dialog reference shared by every prompt, so each button listener dismisses whichever
	 * dialog was shown last.
	 */
	TipDialog tipDialog = null;



	/**
	 * 请求手机验证码
	 */
	private void requestCode() {
		Params param = new Params();
		// Sends an empty userid and asks the server to send an SMS code; the reply is delivered to
		// handler.
		param.setUrl(URLHead.urlhead + "regedit_iphone.do?" + "shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "" + "&cornet="
				+ phoneNumberEditext.getText().toString().trim()
				+ "&userid="
				+ "&issendmessage=true");
		param.setRequestType("get");
		param.setCommonActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		BaseHTTPConnect conn = new BaseHTTPConnect(param);
		new Thread(conn).start();
	}

	public void requestNetWorkInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = URLHead.urlhead + "newlogin.do?";
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httprequest = new HttpPost(url);
					// Allows 10 seconds to connect and 120 seconds to wait for the response.
					HttpConnectionParams.setConnectionTimeout(httprequest.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(httprequest.getParams(), 120000);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tel", phoneNumberEditext.getText().toString().trim()));
					params.add(new BasicNameValuePair("password", validateEditext.getText().toString().trim()));

					httprequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

					HttpResponse httpresponse = httpclient.execute(httprequest);

					// Only HTTP 200 passes the body on; any other status, and any exception, ends
					// in the timeout toast instead.
					if (httpresponse.getStatusLine().getStatusCode() == 200) {
						String retSrc = EntityUtils.toString(httpresponse
								.getEntity());
						Message msg = new Message();
						msg.what = OK;
						msg.obj = retSrc;
						// Hands the body to the main thread, because the view and dialog work in
						// yzmhandler must not run on this worker thread.
						yzmhandler.sendMessageDelayed(msg, 0);
					} else {
						showLoginTimeout();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showLoginTimeout();
				} finally {
					// Runs on success and on failure alike, so the client's connections are
					// released either way.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	private void showLoginTimeout() {
		// Posted to yzmhandler, which is created on the main thread, so the toast is shown from
		// there even when called from the worker.
		yzmhandler.post(new Runnable() {
			@Override
			public void run() {
				ImeUtil.showToast(LoginActivity.this, "网络连接超时", 2000);
			}
		});
	}

	private void inithandler() {
		yzmhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what)// 获取网络数据
				{
					case OK:
						String backinfo = (String) msg.obj;
						String[] split = backinfo.split(",");
						// Checks with contains, not equals, so the order of the tests matters: a
						// first field such as "12" takes this success branch. The branch needs at
						// least one comma; for example, reply "2,1001" gives user id "1001".
						if (split[0].contains("2")) {
							String[] parts = backinfo.split(",");
							UserObject userObject = new UserObject();
							String userid = parts[1].trim();
							userObject.setFk(userid);
							userObject.setState("2");
							String x = phoneNumberEditext.getText().toString().trim();
							userObject.setCornet(x);

							parseDatanew(backinfo, userObject);// 保存用户信息到本地数据库
							cellphonenumber(userObject);// 存储手机号码
							editor.putBoolean("yd", false);
							editor.putString("version", "andro:5.5.3.16");
							editor.commit();

							Intent intent = new Intent(CYEJUtils.loginTag);
							sendBroadcast(intent);
							finish();
						} else if (split[0].contains("1")) {
							ImeUtil.showToast(LoginActivity.this, "手机号或密码不正确,请重试登陆", 2000);
						} else if (split[0].contains("0")) {
							tipDialog = new TipDialog(LoginActivity.this);
							tipDialog.setTitle("温馨提示");
							tipDialog.setMessage("该手机号码尚未注册，是否立即注册？");
							tipDialog.setPositiveButton("注册",new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (tipDialog != null) {
										tipDialog.diss();
									}
									Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
									startActivity(intent);
									finish();
								}
							});

							tipDialog.setNegativeButton("取消", null);
							tipDialog.show();
						}
						break;
				}
			}

		};
	}

	/**
	 * Classifies the reply to requestCode. "true_old" is accepted quietly, and "true_new" stops
	 * the countdown and offers registration with the returned id and the phone. Anything else,
	 * including null, empty or "false", shows the timeout toast and resets the button. The wait
	 * dialog is closed in every case.
	 */
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				boolean hasError = true;
				Params param = (Params) msg.obj;
				if (param != null && (!TextUtils.isEmpty(param.getResult())) && (!"false".equals(param.getResult()))) {
					id_info = param.getResult().split(",");
					if (id_info[0].equals("true_old")) {
						hasError = false;
					} else if (id_info[0].equals("true_new")) {
						hasError = false;
						resetValidate();
						tipDialog = new TipDialog(LoginActivity.this);
						tipDialog.setTitle("温馨提示");
						tipDialog.setMessage("该手机号码尚未注册，是否立即注册？");
						tipDialog.setPositiveButton("注册", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (tipDialog != null) {
									tipDialog.diss();
								}
								Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("userid", id_info[1]);
								bundle.putString("phone", phoneNumberEditext.getText().toString().trim());
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						});

						tipDialog.setNegativeButton("取消", null);
						tipDialog.show();
					}
				}
				if (hasError) {
					ImeUtil.showToast(LoginActivity.this, "网络连接超时", 2000);
					resetValidate();
				}
				MyDialog.closeWaittingDialog();
			}
		};
	}

	private void validateId() {
		if (id_info != null) {
			if (id_info[1] != null) {
				validateEditext.getText().toString().trim().length();
			}
		}
	}

	private void initialListener() {
		register.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		theuse_login.setOnClickListener(this);
		mClear.setOnClickListener(this);
		phoneNumberEditext.addTextChangedListener(this);
		((Button) findViewById(R.id.service_call)).setOnClickListener(this);

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trims first, so a field holding only spaces still hides the clear button.
		if (TextUtils.isEmpty(phoneNumberEditext.getText().toString().trim())) {
			mClear.setVisibility(View.GONE);
		} else {
			mClear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			// Clearing the phone also stops any running countdown and restores the code button.
			phoneNumberEditext.setText("");
			resetValidate();
			break;
		case R.id.validate_btn:
			String phone = phoneNumberEditext.getText().toString().trim();
			// Only validates the number here; the toast and return fire when it is empty or fails
			// isMobileNO.
			if (TextUtils.isEmpty(phone) || !CYEJUtils.isMobileNO(phone)) {
				ImeUtil.showToast(LoginActivity.this, "请填写真实的手机号码", 2000);
				return;
			}
			break;
		case R.id.register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.login:
			requestNetWorkInfo();
			break;

		case R.id.czmmbtn:
			intent = new Intent(this, ChangePasswordActivity.class);
			putShare(true);
			startActivity(intent);
			finish();
			break;
		case R.id.service_call:
			tipDialog = new TipDialog(this);
			tipDialog.setTitle("操作提示：");
			tipDialog.setMessage("即将拨打客服热线，确认吗?");
			tipDialog.setPositiveButton("拨打", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Places the call directly with ACTION_CALL, not just opening the dialer,
					// using the number from URLHead.
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + URLHead.CUSTOMERSERVICEPHONE)));
					tipDialog.diss();
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
			break;
		}
	}

	private void resetValidate() {
		// Setting the count to zero makes any pending tick of mHandler take the re-enable branch,
		// which ends the countdown.
		mPositiveCount = 0;
		if (!validateButton.isEnabled()) {
			validateButton.setEnabled(true);
			validateButton.setTextColor(getResources().getColor(R.color.darkgray));
			validateButton.setText("获取验证码");
		}
	}

	/**
	 * Seconds left in the code countdown, read and decreased by each tick of mHandler.
	 */
	int mPositiveCount;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick shows the decremented value and schedules the next one. For example, 3
				// shows 2, then 1, and the following tick re-enables the button with its default
				// label.
				if (mPositiveCount >= 2) {
					mPositiveCount--;
					if (null != validateButton) {
						validateButton.setText("重新获取(" + mPositiveCount + ")");
					}
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					if (null != validateButton && !validateButton.isEnabled()) {
						validateButton.setEnabled(true);
						validateButton.setTextColor(getResources().getColor(R.color.darkgray));
						validateButton.setText("获取验证码");
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
