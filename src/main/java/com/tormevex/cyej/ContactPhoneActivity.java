/*
 * Shows one phone contact, passed in as a TransObject under "contactsone", with buttons to go
 * back, send an invitation SMS, place a call, or open a message to the number.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;

public class ContactPhoneActivity extends CommonActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView name;
	private TextView isqingdong;
	private TextView phonenumber;
	private TextView call;
	private TextView send;
	private ImageView yaoqing;
	private ImageView qiehuan;
	
	TransObject to;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_one);
		initialComponents();
		initview();
		initListener();
	}

	public void initialComponents() {
		// An empty TransObject is the default, so the views and onClick still have an object when
		// no contact was passed.
		to=new TransObject();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.getSerializable("contactsone") != null){
			to=(TransObject) bundle.getSerializable("contactsone");
		}
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.fanhui);
		name=(TextView) findViewById(R.id.name);
		isqingdong=(TextView) findViewById(R.id.qidongtong);
		yaoqing=(ImageView) findViewById(R.id.yaoqing);
		
		phonenumber=(TextView) findViewById(R.id.phonenum);
		qiehuan=(ImageView) findViewById(R.id.qiehuan);
		call=(TextView) findViewById(R.id.callContacts);
		send=(TextView) findViewById(R.id.sendxiaoxi);
		name.setText(to.getName());
		phonenumber.setText(to.getPhoneNumber());
	}

	private void initListener() {
		back.setOnClickListener(this);
		yaoqing.setOnClickListener(this);
		qiehuan.setOnClickListener(this);
		call.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This shared intent is used only by the call case. The invite and message cases build
		// their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.yaoqing:
			String phoneNumber = to.getPhoneNumber();
			// An invitation is sent only when the contact has a number. Otherwise a toast is shown
			// for 2000 ms.
			if(!TextUtils.isEmpty(phoneNumber)){
				Intent intent1 = new Intent();
				Uri uri = Uri.parse("smsto:" + phoneNumber);
				intent = new Intent(Intent.ACTION_SENDTO,uri);
				intent.putExtra("sms_body", "\"创业e家\"这款免费社交软件非常不错,海量精准人脉库,平台互动,会员积分商城,让我们一起吧!下载地址 http://download.example");
				startActivity(intent);
			}else{
				ImeUtil.showToast(ContactPhoneActivity.this, "此联系人不符合条件", 2000);
			}
			// The waiting dialog is closed whether or not the invitation was sent.
			MyDialog.closeWaittingDialog();
			break;
		case R.id.callContacts://呼叫
			// The CALL action dials at once rather than opening the dialer, which Android allows
			// only with the CALL_PHONE permission.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + to.getPhoneNumber()));
			startActivity(intent);
			break;
		case R.id.sendxiaoxi://发信息
			// Opens the messaging app addressed to the number with an empty body.
			Uri uri = Uri.parse("smsto:"+to.getPhoneNumber());
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(sendIntent);
			break;
		default:
			break;
		}
	}
}
