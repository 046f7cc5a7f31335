/*
 * Runs a two-step phone registration screen. Tapping the code button checks the form, starts a
 * 60-second countdown thread that relabels the button through btnhandler, and posts the phone
 * number to the code endpoint on a worker thread. The reply arrives on yzmhandler, which stores
 * the returned id and code and sets isgo. Register taps are acted on only after that, and only
 * when the typed code equals the returned one. The registration reply also goes to yzmhandler,
 * which saves the user to the database, preferences and static fields and then opens
 * CompleteRegisterActivity.
 */
package com.tormevex.cyej;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.UserObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends CommonActivity implements
		View.OnClickListener {
	private int count;
	private Button validate_btn;
	private EditText mNameEt;
	private EditText mPhoneEt;
	private EditText mInviteCodeEt;
	private EditText et_password, et_again_password;
	private CommonActivity mContext;
	private SharedPreferences mSharedPreferences;
	private String mUid;
	private boolean isgo = false;// 表示验证信息回馈回来，并可以继续进行下一步的注册
	private boolean isyzmgo = true;
	/**
	 * Guards the code button: it is cleared when a request starts and set again only by btnhandler
	 * when the countdown reaches zero, so taps during the countdown send nothing.
	 */
	private boolean isonclick = true;
	private static final String tag = null;
	private String mName;
	private String mPhone;
	private String mPassword;
	private String magainPassword;
	private int mType;
	private int mPositiveCount;
	/**
	 * v_id and vcode come from the second and third comma-separated fields of a successful code
	 * reply; myzm holds the code the user typed.
	 */
	private String v_id;
	private String vcode;
	private String myzm;
	/**
	 * OK and GO_OK are the what codes posted to yzmhandler, whose switch uses the matching
	 * literals 0 and 1.
	 */
	protected static final int OK = 0;
	protected static final int GO_OK = 1;
	private boolean startflag = true;
	/**
	 * Countdown seconds. It is reset to 60 on each accepted tap and decremented by the timer
	 * thread.
	 */
	private int startint = 60;
	protected static final int SUCCESS_OK = 0;
    private Handler btnhandler;
	private Handler yzmhandler;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validate_btn:
			// checkInfo runs first, so every tap reloads the fields and shows the first failing
			// rule even while the countdown blocks a new request.
			if (checkInfo()&&isonclick) {
				isonclick = false;
				startint = 60;
				startTime();
				requestNetWorkInfo();
			}
			
		
			break;

		
		case R.id.register:
			if (isgo) {
				// myzm stays null until the code field is edited after a checkInfo call has added
				// its watcher.
				if (myzm != null && myzm.equals(vcode)) {
					requestNetWorkInfo1();
				} else {
					ImeUtil.showToast(mContext, "验证码输入有误,请重新检查一下.", 2000);
				}
			}
			
			break;
		}
	}

	/** 发送验证码信息 */
	public void requestNetWorkInfo() {
		// Network calls run on a worker thread. A non-200 status or an exception still ends in an
		// OK message carrying false, so the UI thread decides what to show.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String serverUrl = URLHead.urlhead + "mycord.do?";
				HttpResponse httpResponse = null;
				try {
					HttpPost post = new HttpPost(serverUrl);
					// Connecting may take up to 10 seconds, and each read may wait up to 120
					// seconds.
					HttpConnectionParams.setConnectionTimeout(post.getParams(), 10 * 1000);
					HttpConnectionParams.setSoTimeout(post.getParams(), 120 * 1000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tel", mPhone));
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient();
					httpResponse = httpClient.execute(post);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity enty = httpResponse.getEntity();
						String yzmbackinfo = EntityUtils.toString(enty);
						Message mess = new Message();
						mess.what = OK;
						mess.obj = yzmbackinfo;
						yzmhandler.sendMessageDelayed(mess, 0);
					} else {
						yzmhandler.obtainMessage(OK, "false").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					yzmhandler.obtainMessage(OK, "false").sendToTarget();
				}
			}
		}).start();

	}
	
	/** 发送注册信息 */
	public void requestNetWorkInfo1() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String serverUrl = URLHead.urlhead + "phone_regedit.do?";
				HttpResponse httpResponse = null;
				try {
					HttpPost post = new HttpPost(serverUrl);
					HttpConnectionParams.setConnectionTimeout(post.getParams(), 10 * 1000);
					HttpConnectionParams.setSoTimeout(post.getParams(), 120 * 1000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Sends the name and phone from checkInfo, the typed code and the cord id from
					// the earlier code reply.
					params.add(new BasicNameValuePair("name", mName));
					params.add(new BasicNameValuePair("tel", mPhone));
					params.add(new BasicNameValuePair("vcode", myzm));
					params.add(new BasicNameValuePair("cord_id", v_id));
					// Only the second password is sent; checkInfo has already required it to equal
					// the first.
					params.add(new BasicNameValuePair("password", magainPassword));
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient();
					httpResponse = httpClient.execute(post);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity enty = httpResponse.getEntity();
						String yzmbackinfo = EntityUtils.toString(enty);
						Message mess = new Message();
						mess.what = GO_OK;
						mess.obj = yzmbackinfo;
						yzmhandler.sendMessageDelayed(mess, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					yzmhandler.obtainMessage(GO_OK, "false").sendToTarget();
				}
			}
		}).start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// initialize must run before initView, which reads mSharedPreferences. Handlers must exist
		// before the listeners can start requests that post to them.
		initialize();
		initView();
		initHandler();
		initListener();
	}
	
	private void initHandler() {
		   inithandler();
		
	}

	private void inithandler() {
		btnhandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// Each countdown message carries the remaining seconds in obj. For example, 60
				// shows 重新获取(60)s, and 0 restores 获取验证码 and allows requests again.
				case SUCCESS_OK:
					int start=(Integer)msg.obj;
					validate_btn.setText("重新获取("+start+")s");
					if(start<=0){
						isonclick=true;
						validate_btn.setText("获取验证码");
					}else{
						isonclick=false;
					}
					break;
				}
			};
		};
		yzmhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					String backinfo = (String) msg.obj;
					// The checks are ordered. A reply containing true counts as success even if it
					// also contains false, and tf is reached only when neither word appears.
					// Example: true,17,4821 gives v_id 17 and vcode 4821.
					if (backinfo.contains("true")) {
						ImeUtil.showToast(mContext, "验证码发送中...", 2000);
						String[] split = backinfo.split(",");
						v_id = split[1];
						vcode = split[2];
						isgo = true;
					}else if(backinfo.contains("false")){
						ImeUtil.showToast(mContext, "验证码发送失败", 2000);
					}else if(backinfo.contains("tf")){
						ImeUtil.showToast(mContext, "该号码已经注册,请直接登陆", 2000);
					}

					break;
					
				case 1:
					String registinfo = (String) msg.obj;
					//判断注册信息是否成功
					if(registinfo.contains("true")){
						String[] split = registinfo.split(",");
						parserdata(split[1]);
						// 完善资料后由CompleteRegisterActivity发送loginTag
						completeRegister();
					}else if(registinfo.contains("false")){
						ImeUtil.showToast(mContext, "注册失败", 2000);
					}
					break;
				}
			}
		};

	}
/**
 *    解析注册信息
 */
	public void parserdata(String userid) {
		DesUtils util = DesUtils.getDesUtils();
		// The phone is stored only in its encrypted form, as the cornet field.
		String corner = util.encrypt(mPhone);
		UserObject userObject = new UserObject();
		userObject.setFk(userid);
		userObject.setCornet(corner);
		userObject.setName(mName);
		// A new user is saved with state 2 and tj 0. The same values go to preferences and to the
		// static fields in CYEJService and CYEJUtils, so other code can read them without the
		// database.
		userObject.setTj("0");
		userObject.setState("2");
		DBLogic dbLogic = new DBLogic(mContext);
		dbLogic.insertUserInfo(userObject);
		TelephonyManager tm= (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);   
        String imsi=tm.getSubscriberId(); 
        
		SharedPreferences sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userid", userid);
		editor.putString("state", "2");
		editor.putString("checkstatus", "0");
		editor.putString("subscriberId", imsi);
		editor.putString("version", "andro:5.5.3.16");
		editor.putBoolean("yd", false);
		// commit writes synchronously before the static fields are set.
		editor.commit();
		CYEJService.userid = userObject.getFk();
		CYEJService.userstate = userObject.getState();
		CYEJService.checkstatus = userObject.getTj();
		CYEJUtils.userid = userObject.getFk();
		CYEJUtils.userstate = userObject.getState();
		CYEJUtils.checkstatus = userObject.getTj();

	}

	public void startTime() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Starting from 60, the loop posts 61 messages, counting 60 down to 0, one per
				// second.
				while(startint>=0){
					// obtainMessage leaves what at 0, which equals SUCCESS_OK. btnhandler does not
					// read arg1.
					Message message = btnhandler.obtainMessage();
					message.arg1 = 0;
					message.obj =startint--;
					try {
						// Because the thread sleeps before sending, the first label change appears
						// one second after the tap.
						Thread.sleep(1000);
						btnhandler.sendMessage(message);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	protected void completeRegister() {
	  Intent intent = new Intent(mContext,CompleteRegisterActivity.class);
		startActivity(intent);
		// finish removes this screen, so back does not return to the registration form.
		finish();
	}

	private void initialize() {
		mContext = this;
		mSharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
		mUid = mSharedPreferences.getString("uuid", "");
	}

	private void initView() {
		validate_btn = (Button) findViewById(R.id.validate_btn);
		mNameEt = (EditText) findViewById(R.id.name);
		mPhoneEt = (EditText) findViewById(R.id.phone);
		mInviteCodeEt = (EditText) findViewById(R.id.et_yazm);
		et_password = (EditText) findViewById(R.id.et_password);
		et_again_password = (EditText) findViewById(R.id.et_again_password);
		mSharedPreferences.getString("invite_code", "");
	}

	private void initListener() {
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.complete_register).setOnClickListener(this);
		validate_btn.setOnClickListener(this);
	}

	public void gotoback(View view) {
		finish();
	}
	private boolean checkInfo() {
		boolean mboolean = false;
		mName = getContent(mNameEt);
		mPhone = getContent(mPhoneEt);
		mPassword =getContent(et_password);
		magainPassword =getContent(et_again_password);
		// The watcher copies the trimmed code into myzm after each edit, so myzm reflects only
		// edits made after the first checkInfo call.
		mInviteCodeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				myzm=getContent(mInviteCodeEt);
			}
		});
		
		
		// Rules are checked in order and only the first failure is shown. Both passwords must pass
		// ispasswordNO and then match exactly.
		if (TextUtils.isEmpty(mName) || !CYEJUtils.checkNameChese(mName)) {
			ImeUtil.showToast(mContext, "请填写真实姓名，只能为中文", 2000);
		} else if (TextUtils.isEmpty(mPhone) || !CYEJUtils.isMobileNO(mPhone) ) {
			ImeUtil.showToast(mContext, "请填写真实的手机号码", 2000);
		} else if (TextUtils.isEmpty(mPassword)|| !CYEJUtils.ispasswordNO(mPassword)) {
			ImeUtil.showToast(mContext, "请按照要求填写密码", 2000);
		} else if (TextUtils.isEmpty(magainPassword) || !CYEJUtils.ispasswordNO(magainPassword)) {
			ImeUtil.showToast(mContext, "请按照要求填写密码", 2000);
		}else if(!magainPassword.equals(mPassword)){
			ImeUtil.showToast(mContext, "两次密码不一致", 2000);
		}else {
			mboolean = true;
		}

		return mboolean;
	}

	/**
	 * Surrounding whitespace is trimmed, so a field holding only spaces counts as empty.
	 */
	private String getContent(EditText editText) {
		return editText.getText().toString().trim();
	}
}
