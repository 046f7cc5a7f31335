/*
 * Collects bank card details in a form and, once every field holds text, opens the Withdraw screen
 * with the card name and number, then closes itself. onCreate inflates the layout before initView
 * looks up the widgets, and initView has to run before initListener because the listeners are
 * attached to the buttons it finds.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tormevex.cyej.port.CommonPort;

public class AddCards extends CommonActivity implements View.OnClickListener,CommonPort{
	private Button back;
	private EditText cardowner;
	private EditText cardName;
	private EditText cardNum; //银行卡号
	private EditText bank; //银行
	private EditText yanzhengma;
	private Button getcode;
	private Button save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcard);
		initView();
		initListener();
	}

	@Override
	public void onClick(View v) {
		// The bundle is built on every click, but it is only filled and sent on the save path.
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Saving goes ahead only when all five fields are non-empty, the verification code
			// field included; otherwise the click does nothing and the form stays open.
			if(!cardowner.getText().equals("")&&!TextUtils.isEmpty(cardowner.getText())
	         &&!cardName.getText().equals("")&&!TextUtils.isEmpty(cardName.getText())
	         &&!cardNum.getText().equals("")&&!TextUtils.isEmpty(cardNum.getText())
	         &&!bank.getText().equals("")&&!TextUtils.isEmpty(bank.getText())
	         &&!yanzhengma.getText().equals("")&&!TextUtils.isEmpty(yanzhengma.getText())){
	        Intent intent = new Intent(this,Withdraw.class);
	        // The "bank" extra is taken from the card name field, not from the bank field, and
	        // both values are trimmed before they are sent.
	        bundle.putString("bank", cardName.getText().toString().trim());
	        bundle.putString("cardnum",cardNum.getText().toString().trim());
	        intent.putExtras(bundle);
	        startActivity(intent);
	       
	        
	        // The form closes after Withdraw is started, so going back from Withdraw skips this
	        // screen.
	        finish();
		}
			break;
		}

	}

	@Override
	public void initView() {
		back=(Button)findViewById(R.id.back);
		cardowner=(EditText)findViewById(R.id.cardowner);
		cardName=(EditText)findViewById(R.id.cardname);
		cardNum =(EditText)findViewById(R.id.cardnum);
		bank=(EditText)findViewById(R.id.bank);
		yanzhengma=(EditText)findViewById(R.id.yanzhengma);
		getcode=(Button)findViewById(R.id.getcode);
		save=(Button)findViewById(R.id.save);

	}
	@Override
	public void initListener() {
		back.setOnClickListener(this);
	    getcode.setOnClickListener(this);
		save.setOnClickListener(this);
		
	}
	
	/**
	 * initialHandler and initialize are required by the inherited interface and do nothing here.
	 */
	@Override
	public void initialHandler() {
		
	}



	@Override
	public void initialize() {
		
	}

}
