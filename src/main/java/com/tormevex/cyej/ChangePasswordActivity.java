/*
 * Runs a two-step password reset. Once the phone and both password fields pass checkInfo, the
 * verification button posts the phone number to found_vcode on a worker thread and starts a
 * 60-second countdown. The submit button then posts the phone, typed code, code id and new
 * password to change_pwd. Worker threads never touch views: they pass response bodies to
 * yzmhandler with OK or GO_OK, and countdown ticks to btnhandler, both created on the main thread
 * in onCreate. The code reply fills v_id and vcode and sets isgo, and submit requires isgo before
 * it compares vcode with the typed code in myzm.
 */
package com.tormevex.cyej;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;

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

public class ChangePasswordActivity extends CommonActivity implements
		View.OnClickListener {
	private Context mContext = ChangePasswordActivity.this;
	private Button validate_btn;

	private EditText mPhoneEt;
	private String mPhone;

	private EditText et_password;
	private EditText et_again_password;
	private String mPassword;
	private String magainPassword;

	private EditText mInviteCodeEt;
	/**
	 * Code taken from the third comma-separated field of a successful code reply, and compared
	 * with myzm before submitting.
	 */
	private String vcode;
	/**
	 * Second field of that reply, sent back to the server as cord_id.
	 */
	private String v_id;
	/**
	 * Set only by a successful code reply; until then the submit button does nothing.
	 */
	private boolean isgo = false;
	/**
	 * Latest trimmed text of the code field, kept by the watcher that checkInfo attaches; it stays
	 * null until that field changes after a check.
	 */
	private String myzm;
	/**
	 * OK and GO_OK are the what codes yzmhandler dispatches on; SUCCESS_OK shares the value 0 with
	 * OK.
	 */
	protected static final int OK = 0;
	protected static final int GO_OK = 1;
	protected static final int SUCCESS_OK = 0;

	private boolean isyzmgo = true;
	/**
	 * Cleared by btnhandler while the countdown shows a positive value and set again at zero, so a
	 * new code request is refused during the countdown.
	 */
	private boolean isonclick = true;
	/**
	 * Loop condition of the countdown thread; onDestroy clears it so the thread ends after its
	 * current sleep.
	 */
	private boolean startflag = true;
	/**
	 * Seconds left on the countdown, reset to 60 for each request and decremented by the countdown
	 * thread.
	 */
	private int startint = 60;

	private Handler btnhandler;
	private Handler yzmhandler;

	/** invoke when the activity is called first time */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword_ui);
		initview();
		inithandler();

	}

	private void initview() {
		mPhoneEt = (EditText) findViewById(R.id.phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_again_password = (EditText) findViewById(R.id.et_again_password);
		mInviteCodeEt = (EditText) findViewById(R.id.et_yazm);

		validate_btn = (Button) findViewById(R.id.validate_btn);
		findViewById(R.id.register).setOnClickListener(this);
		validate_btn.setOnClickListener(this);
	}

	/**
	 * Returns to LoginActivity and finishes this screen, the same route as the back key.
	 */
	public void gotoback(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validate_btn:
			if (checkInfo() && isonclick) {
				startint = 60;
				startTime();
				requestNetWorkInfo();
			}
			break;
		case R.id.register:
			// Submitting needs a prior successful code reply and the same field checks;
			// vcode.equals(myzm) is false while myzm is still null, so an untouched code field
			// gets the mismatch toast.
			if (isgo && checkInfo()) {
				if (vcode.equals(myzm)) {
					requestNetWorkInfo1();
				} else
					ImeUtil.showToast(mContext, "验证码输入有误,请重新检查一下.", 2000);
			}

			break;
		}
	}

	public void requestNetWorkInfo() {
		final String url = URLHead.urlhead + "found_vcode.do?";
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					// Allows 10 s to connect and 120 s to wait for data; a timeout lands in the
					// catch and shows the failure toast.
					HttpConnectionParams.setConnectionTimeout(post.getParams(),
							10000);
					HttpConnectionParams.setSoTimeout(post.getParams(), 120000);
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("tel", mPhone));
					post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
					HttpResponse response = client.execute(post);
					// Only a 200 reply reaches yzmhandler as an OK message; any other status
					// produces no message.
					if (response.getStatusLine().getStatusCode() == 200) {
						String info = EntityUtils.toString(response.getEntity());
						Message msg = new Message();
						msg.what = OK;
						msg.obj = info;
						yzmhandler.sendMessageDelayed(msg, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postToast("验证码发送失败");
				} finally {
					// Runs whether the request succeeded or threw, releasing the client's
					// connections.
					client.getConnectionManager().shutdown();
				}

			}
		}).start();
	}

	/**
	 * Lets worker threads show a toast by posting to yzmhandler, which runs on the main thread
	 * because it was created in onCreate.
	 */
	private void postToast(final String text) {
		yzmhandler.post(new Runnable() {
			@Override
			public void run() {
				ImeUtil.showToast(mContext, text, 2000);
			}
		});
	}

	/**
	 * Reads the three fields into mPhone, mPassword and magainPassword, then checks phone,
	 * password, repeat and equality in that order, showing a toast for the first failure only.
	 * Each call also adds one more watcher to the code field.
	 */
	private boolean checkInfo() {
		mPhone = getContent(mPhoneEt);
		mPassword = getContent(et_password);
		magainPassword = getContent(et_again_password);
		mInviteCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				myzm = getContent(mInviteCodeEt);
			}
		});

		boolean isOk = false;
		if (TextUtils.isEmpty(mPhone) || !CYEJUtils.isMobileNO(mPhone)) {
			ImeUtil.showToast(mContext, "请填写真实的手机号码", 2000);
		} else if (TextUtils.isEmpty(mPassword)
				|| !CYEJUtils.ispasswordNO(mPassword)) {
			ImeUtil.showToast(mContext, "请按照要求填写密码", 2000);
		} else if (!(!TextUtils.isEmpty(magainPassword) && CYEJUtils
				.ispasswordNO(magainPassword))) {
			ImeUtil.showToast(mContext, "请按照要求填写密码", 2000);
		} else {
			if (!magainPassword.equals(mPassword)) {
				ImeUtil.showToast(mContext, "两次密码不一致", 2000);
			} else {
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * Trimmed, so input made only of spaces counts as empty.
	 */
	private String getContent(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * 获得返回信息的handler
	 */
	private void inithandler() {
		// Receives one tick per second from startTime, with the remaining seconds in obj; what is
		// left at its default 0, so every tick matches case 0.
		btnhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					int result = (Integer) msg.obj;
					validate_btn.setText("重新获取(" + result + ")s");
					// Example: obj 60 shows the retry label with 60 and blocks requests; obj 0
					// restores the original label and allows a new request.
					if (result <= 0) {
						isonclick = true;
						validate_btn.setText("获取验证码");
					} else {
						isonclick = false;
					}
					break;
				default:
					break;
				}
			}
		};
		// Handles both server replies on the main thread, OK for the code request and GO_OK for
		// the password change; msg.obj holds the raw response body.
		yzmhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case OK:
					String backinfo = (String) msg.obj;

					// The reply is matched by substring in the order true, false, tf. On true it
					// is split on commas, so a reply of true,7,1234 gives v_id 7 and vcode 1234.
					if (backinfo.contains("true")) {
						ImeUtil.showToast(mContext, "验证码发送中...", 2000);
						String[] backmsg = backinfo.split(",");
						v_id = backmsg[1];
						vcode = backmsg[2];
						isgo = true;
					} else if (backinfo.contains("false")) {
						ImeUtil.showToast(mContext, "验证码发送失败", 2000);
					} else if (backinfo.contains("tf")) {
						ImeUtil.showToast(mContext, "该号码未注册", 2000);
					}
					break;
				case GO_OK:
					String registinfo = (String) msg.obj;
					if (registinfo.contains("true")) {

						String[] backmsg = registinfo.split(",");
						Intent intent = new Intent(ChangePasswordActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else if (registinfo.contains("false")) {
						ImeUtil.showToast(mContext, "密码修改失败", 2000);
					}
					break;
				}
			};

		};
	}

	// 修改密码
	public void requestNetWorkInfo1() {
		// Submits the change once the typed code has matched the code from the earlier reply.
		final String url = URLHead.urlhead + "change_pwd.do?";
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					HttpConnectionParams.setConnectionTimeout(post.getParams(),
							10000);
					HttpConnectionParams.setSoTimeout(post.getParams(), 120000);
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();

					parameters.add(new BasicNameValuePair("tel", mPhone));
					// The repeated password is the one sent; after checkInfo it equals mPassword.
					parameters.add(new BasicNameValuePair("vcode", myzm));
					parameters.add(new BasicNameValuePair("cord_id", v_id));
					parameters.add(new BasicNameValuePair("password",
							magainPassword));
					post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						String info = EntityUtils.toString(response.getEntity());
						Message msg = new Message();
						msg.what = GO_OK;
						msg.obj = info;
						yzmhandler.sendMessageDelayed(msg, 0);
					} else {
						postToast("密码修改失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					postToast("密码修改失败");
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	// 键盘事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens LoginActivity and finishes this screen, and the event is still passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown loop and drops queued ticks, so btnhandler does not update this
		// screen after it is destroyed.
		startflag = false;
		btnhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The thread reads startint into a message, decrements it, sleeps one second, then sends it.
	 * Starting from 60 it sends 61 ticks, 60 down to 0, unless startflag is cleared first.
	 */
	public void startTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (startflag && startint >= 0) {
					Message msg = btnhandler.obtainMessage();
					msg.arg1 = 0;
					msg.obj = startint;
					startint = startint - 1;
					try {
						Thread.sleep(1000);
						btnhandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}).start();

	}
}
