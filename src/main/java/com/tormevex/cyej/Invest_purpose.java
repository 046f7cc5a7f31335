/*
 * Screen where a logged-in user submits an investment in one project, checking the amount and
 * balance before posting the order. onCreate loads the user id and stored phone number, binds the
 * views, builds both handlers and fills the project fields from the launching intent. Pressing
 * post runs checkInfo, then requestNetWorkInfo fetches a comma-separated balance reply on a worker
 * thread and hands it to handler. That handler checks the balance and remaining quota and may call
 * inVestPro, which posts an XML order whose reply commitProHandler turns into a success screen, a
 * dialog or a toast.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.connection.SearchLabelHTTPConnect;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.CheckSwitchButton;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak")
public class Invest_purpose extends CommonActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Message code that requestNetWorkInfo uses to pass the balance reply to handler.
	 */
	protected static final int SUCCESS = 0;
	private Button back;
	DBLogic dbLogic;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	private CheckSwitchButton mCheckSwithcButton;
	private EditText  belong, phoneNum, emali, code,counts ;
	private TextView proName, investWay, floor;
	private Button post;

	private Bundle bundle;
	/**
	 * "1" for an anonymous investment and "0" otherwise; inVestPro sets it again from the switch
	 * before sending.
	 */
	private String isAnonymous;
	String userid = "";
	String telnum = "";
	String pro_id = "";
	String type = "";
	boolean isEnabled = true;
	/**
	 * Both zdtzje and split hold the minimum amount, taken as the text before the first "万" in the
	 * floor extra.
	 */
	private String zdtzje;
	/**
	 * Set from field 5 of the balance reply; commitProHandler later reads it to tell the success
	 * screen whether this was a test project.
	 */
	private String istestxm;
	private String split;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_purpose);
		// intitalComponents must run before initView, which copies telnum into the phone field,
		// and initView must run before getintent, which writes into the bound views.
		intitalComponents();
		initView();
		initHandler();
		getintent();
		initListener();
	}
	
	private void inithandler(){
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case SUCCESS:
						String xml=(String)msg.obj;
						if(!TextUtils.isEmpty(xml)){
							// For a reply "100,500,200,80,1,false" and an input of 3: percent is
							// 0.8, the remaining quota is 0.8*500-200 = 200, and the balance check
							// needs 100 >= 75, so the order is submitted.
							String[] split=xml.split(",");
							istestxm=split[5];//判断是否为体验项目标识
							float xmzje=Float.parseFloat(split[1]);//项目总金额
							float percent=Float.parseFloat(split[3])/100;//价格区间系数
							float yue=Float.parseFloat(split[0]);//账户当前余额
							float biliye=Float.parseFloat(zdtzje);//最低投资额
							float tzeddbaze=Float.parseFloat(counts.getText().toString().trim());//投资输入金额
							float sytzed=percent*xmzje-Float.parseFloat(split[2]);//剩余投资额
								// When field 4 is not "1", the reply is dropped and no message is
								// shown.
								if("1".equals(split[4])){//允许投资处理：
										if("true".equals(istestxm)){//体验项目处理:
											// A test project only needs a balance of at least 1,
											// whatever amount was typed.
											if(yue >= 1 ){
												inVestPro();
											}else{
												showdialog_info("您当前可用余额不足,点击确认充值");
											}
										}else{
											// A normal project needs a balance of at least 25
											// times the amount typed, and the amount must fit in
											// the remaining quota.
											if(yue >= 25*tzeddbaze ){
												if(sytzed< tzeddbaze){
													showdialog_info1("您输入的金额过大:本项目剩余投资额度为"+sytzed+"(万元)");
												}else{
													inVestPro();
												}
											}else{
												showdialog_info("您当前可用余额不足,点击确认充值");
											}
														
										}
									
								}
							
						}
						
					break;
				}
			}
		};
	}
	 /**
	  * On confirm, opens the ZijinGuanli screen and closes this one; cancel leaves the form open.
	  */
	 public void showdialog_info(String content){
			final TipDialog tipDialog=new TipDialog(this);
			tipDialog.setTitle("操作提示：");
			tipDialog.setMessage(content);
			tipDialog.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Invest_purpose.this,ZijinGuanli.class);
					startActivity(intent);
					finish();
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
	 }
	 /**
	  * Both buttons only close the dialog, so the user can lower the amount and post again.
	  */
	 public void showdialog_info1(String content){
			final TipDialog tipDialog=new TipDialog(this);
			tipDialog.setTitle("操作提示：");
			tipDialog.setMessage(content);
			tipDialog.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.diss();
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
	 }

	private void initHandler() {
		inithandler();
		commitProHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that are null or the "hasNet" marker are ignored.
				if(msg.obj!=null){
					if(!"hasNet".equals(msg.obj.toString())){
						String xml = msg.obj.toString();
						if (xml != null) {
							// "true" is tested before "false", so a reply containing both counts
							// as success.
							if (xml.contains("true")) {
								if (investWay.getText().toString()
										.trim().equals("跟投")) {
									Intent intent = new Intent(Invest_purpose.this,	investSuccess.class);
									// The tender id is the second comma-separated field of the
									// reply; the istestxm extra is added only when the balance
									// reply set that flag.
									intent.putExtra("tender_id",xml.split(",")[1]);
									if (!TextUtils.isEmpty(istestxm)) {
										if ("true".equals(istestxm)) {
											intent.putExtra("istestxm", "1");
										} else {
											intent.putExtra("istestxm", "0");
										}
									}
									startActivity(intent);
									Invest_purpose.this.finish();
								} else {
									showFinishDialog("投资成功，"
											+ "您可以登录网站www.portal.example"
											+ "，在我的账户/投资管理中缴纳保证金及后续投后管理事宜。");

								}
							} else if (xml.contains("false")) {
								ImeUtil.showToast(
										Invest_purpose.this, "投资失败",
										2000);
							} else {
								TipDialog tdialog=new TipDialog(Invest_purpose.this);
								tdialog.setTitle("数据请求异常：");
								tdialog.setMessage("很抱歉！网络连接超时");
								tdialog.setHiddenCancle();
								tdialog.setOkWidth(150);
								tdialog.setPositiveButton("确定", null);
								tdialog.show();
							}
						} else {
							ImeUtil.showToast(
									Invest_purpose.this,
									"亲爱的用户，当前网络不稳定，请稍后再尝试。",
									2000);
						}
					}
				}

			}
		};

	}

	private void showFinishDialog(String message) {
		final TipDialog tdialog=new TipDialog(this);
		tdialog.setTitle(R.string.exceptiontip);
		tdialog.setHiddenCancle();
		tdialog.setMessage(message);
		tdialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tdialog.diss();
				Intent intent = new Intent();
				// Broadcasts CYEJUtils.investSuccess before finishing, so receivers of that action
				// learn of the new investment.
				intent.setAction(CYEJUtils.investSuccess);
				Invest_purpose.this.sendBroadcast(intent);
				Invest_purpose.this.finish();
			}
		});
		tdialog.show();
	}

	/**
	 * 投资项目提交
	 * */
	private void inVestPro() {
		try {
			// Builds the order as an XML Page document, one element per form field, in the order
			// the fields are read below.
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
			sb.append("<Page>");
			sb.append("<userid>");
			sb.append(userid);
			sb.append("</userid>");
			sb.append("<xmid>");
			sb.append(pro_id);
			sb.append("</xmid>");
			sb.append("<tzje>");
			sb.append(counts.getText().toString().trim());
			sb.append("</tzje>");
			sb.append("<tzf>");
			// The organisation, email and code are free text, so they are HTML-escaped to keep
			// markup characters from breaking the XML; amount and phone were already checked by
			// checkInfo.
			sb.append(TextUtils.htmlEncode(belong.getText().toString().trim()));
			sb.append("</tzf>");
			sb.append("<tel>");
			sb.append(phoneNum.getText().toString().trim());
			sb.append("</tel>");
			// Type is "1" only for "主投"; any other way, including "跟投", sends "0".
			if (investWay.getText().toString().trim().equals("主投")) {
				type = "1";
			} else {
				type = "0";
			}
			sb.append("<typevalue>");
			sb.append(type);
			sb.append("</typevalue>");
			sb.append("<email>");
			sb.append(TextUtils.htmlEncode(emali.getText().toString().trim()));
			sb.append("</email>");
			sb.append("<tjm>");
			sb.append(TextUtils.htmlEncode(code.getText().toString().trim()));
			sb.append("</tjm>");
			if (mCheckSwithcButton.isChecked()) {
				isAnonymous = "1";
			} else {
				isAnonymous = "0";
			}
			sb.append("<sfnm>");
			sb.append(isAnonymous);
			sb.append("</sfnm>");
			sb.append("</Page>");
			Params param = new Params();
			param.setUrl(URLHead.urlhead + "addtouzisave.do?");
			param.setRequestType("post");
			param.setParams(sb.toString());
			param.setCommonActivity(this);
			param.setHandler(commitProHandler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			// The post runs on its own thread; the reply comes back through commitProHandler.
			new Thread(new SearchLabelHTTPConnect(param)).start();
		} catch (Exception e) {
			e.printStackTrace();
			ImeUtil.showToast(
					Invest_purpose.this,
					"亲爱的用户，当前网络不稳定，请稍后再尝试。",
					2000);
		}
	}

	private void intitalComponents() {
		dbLogic = new DBLogic(this);
		sp = CYEJUtils.getShared(this);
		editor = sp.edit();
		// With no stored id, userid stays "".
		userid = sp.getString("userid", userid);
		TransObject object = dbLogic.queryUserAndIndustryByFk1(userid);
		telnum = DesUtils.getDesUtils().decrypt(
				object.getPhoneNumber(), 1, Invest_purpose.this);
		// When the context-aware decryption yields nothing, the single-argument decrypt is tried
		// on the same stored number.
		if (TextUtils.isEmpty(telnum)) {
			telnum = DesUtils.getDesUtils().decrypt(
					object.getPhoneNumber());
		}
	}

	private void getintent() {
		bundle = getIntent().getExtras();
		proName.setText(bundle.getString("proname"));
		investWay.setText(bundle.getString("way"));
		floor.setText(bundle.getString("floor"));
		// For a floor extra such as "5万元" this yields "5".
		zdtzje=bundle.getString("floor").split("万")[0];
		split=bundle.getString("floor").split("万")[0];
		pro_id = bundle.getString("pro_id");
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		proName = (TextView) findViewById(R.id.proname);
		investWay = (TextView) findViewById(R.id.way);
		counts = (EditText) findViewById(R.id.amount);
		belong = (EditText) findViewById(R.id.jigou);
		phoneNum = (EditText) findViewById(R.id.phone);
		emali = (EditText) findViewById(R.id.email);
		code = (EditText) findViewById(R.id.code);
		post = (Button) findViewById(R.id.post);
		floor = (TextView) findViewById(R.id.floor);
		mCheckSwithcButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
		mCheckSwithcButton.setChecked(false);
		
		phoneNum.setText(telnum);
	}

	private void initListener() {
		back.setOnClickListener(this);
		post.setOnClickListener(this);
		mCheckSwithcButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.post:
			// The balance request is only sent after the amount and phone pass validation.
			if (checkInfo()) {
				requestNetWorkInfo();
			}
			break;
		default:
			break;
		}
	}

	private void requestNetWorkInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request runs on a worker thread; its result is posted to handler so the
				// checks and dialogs run on that handler's thread.
				String url=URLHead.showyueurl+"user_id="+userid+"&xm_id="+pro_id;
				HttpGet getMethod=new HttpGet(url);
				HttpClient httpClient=new DefaultHttpClient();
				HttpResponse response;
				try {
					response = httpClient.execute(getMethod);
					if(HttpStatus.SC_OK==response.getStatusLine().getStatusCode()){
						String xml=EntityUtils.toString(response.getEntity(), "utf-8");
						Message msg=new Message();
						msg.what=SUCCESS;
						msg.obj=xml;
						// A delay of 0 queues the message at once.
						handler.sendMessageDelayed(msg, 0);
					}else{
						ImeUtil.showToast(Invest_purpose.this, "当前网络状态不稳定,请稍候再试", 2000);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					ImeUtil.showToast(Invest_purpose.this, "当前网络状态不稳定,请稍候再试", 2000);
				} catch (IOException e) {
					e.printStackTrace();
					ImeUtil.showToast(Invest_purpose.this, "当前网络状态不稳定,请稍候再试", 2000);
				} finally {
					// Shuts down the client after each request, whether it succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	private boolean checkNetWorkStates(){
		ConnectivityManager cm=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when there is no active network, otherwise whether that network is available.
		return cm.getActiveNetworkInfo()!=null?cm.getActiveNetworkInfo().isAvailable():false;
	}

	private boolean checkInfo() {
		boolean flag = false;
		if (counts.getText().toString().trim() != null
				&& !TextUtils.isEmpty(counts.getText().toString()
						.trim())&&CYEJUtils.isNumber(counts.getText()
								.toString().trim())) {
			// The amount must be numeric, and for "主投" or "跟投" it may not be below the minimum;
			// for any other way the minimum is not checked.
			if (investWay.getText().toString().trim().equals("主投")&&Float.parseFloat(counts.getText().toString().trim())<Float.parseFloat(split)){
				ImeUtil.showToast(this, "投资金额不能低于"+split+"万",
						2000);
			}else if(investWay.getText().toString().trim().equals("跟投")&&Float.parseFloat(counts.getText().toString().trim())<Float.parseFloat(split)){
				ImeUtil.showToast(this, "投资金额不能低于"+split+"万",
						2000);
			}else if (phoneNum.getText().toString().trim() != null
					&& !TextUtils.isEmpty(phoneNum.getText().toString().trim())
					&& CYEJUtils.isPhoneNumberValid(phoneNum.getText()
							.toString().trim())) {
					// Only reached when the amount passed and the phone is non-empty and valid;
					// every failing path shows one toast and returns false.
					flag = true;
				
			}   else {
				ImeUtil.showToast(this, "电话号码有误", 2000);
			}
		} else {
			ImeUtil.showToast(this, "请输入正确的金额", 2000);
		}
		return flag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps isAnonymous in step with the switch as it is toggled.
		if (isChecked) {
			isAnonymous = "1";
		} else {
			isAnonymous = "0";
		}
	}

}
