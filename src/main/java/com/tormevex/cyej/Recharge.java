/*
 * Lets the current user enter an amount to recharge and hands it to the payment screen; the user's
 * record, loaded from the local database by user id, supplies the payment subject.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.cyej.alipay.PayDemoActivity;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

public class Recharge extends CommonActivity implements View.OnClickListener {
	private Button back;
	private Button record;
	private EditText money;
	private TextView balance;
	private TextView balancelater;
	private Button recharge;
	TipDialog dialog = null;
	DBLogic dblogic;
	/**
	 * Current user's record; its name becomes the payment subject.
	 */
	TransObject object;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		initCompont();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only if a bad amount was entered, so it is dismissed only when set.
		if (dialog != null) {
			dialog.diss();
		}
	}

	private void initCompont() {
		dblogic = new DBLogic(this);
		object = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		record = (Button) findViewById(R.id.record);
		money = (EditText) findViewById(R.id.inputmoney);
		balance = (TextView) findViewById(R.id.balance);
		balancelater = (TextView) findViewById(R.id.balancelater);
		recharge = (Button) findViewById(R.id.recharge);
	}

	private void initListener() {
		back.setOnClickListener(this);
		record.setOnClickListener(this);
		recharge.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.record:
			//充值记录
			Intent intent = new Intent(this,RechargeCords.class);
			startActivity(intent);
			break;
		case R.id.recharge:
				//去充值
				if(TextUtils.isEmpty(money.getText())||money.getText().equals("")||(!CYEJUtils.isNumber(money.getText().toString()))){
					dialog = new TipDialog(this);
					dialog.setTitle("温馨提示：");
					dialog.setMessage("您输入的金额有误,请重新输入");
					dialog.setPositiveButton("确定", null);
					dialog.show();
					return ;
				}
			// The amount goes on as the price string, with the body set to "充值".
			Intent intentP = new Intent(this,PayDemoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("subject",object.getName());
			bundle.putString("body", "充值");
			bundle.putString("price", money.getText().toString());
			intentP.putExtras(bundle);
			startActivity(intentP);
			break;
		}
	}
}
