/*
 * Shows a withdrawal screen with the bank name and card number passed in the starting intent's
 * extras. The back button closes it, record opens WithdrawRecord and addcard opens AddCards.
 * onCreate calls the CommonPort hooks initialize, initView and initListener in order before
 * reading the extras; initialHandler is left empty.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.port.CommonPort;

public class Withdraw extends CommonActivity implements View.OnClickListener,CommonPort
{
	private Button back,record;
	private ImageView addcard;
	private TextView bank,cardnum;
	private Bundle bundle;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw);
		initialize();
		initView();
		initListener();
		getintent();
	}


	/**
	 * Without extras, the bank and card fields keep their layout text and bundle stays the empty
	 * one made by initialize.
	 */
	private void getintent()
	{
		if(getIntent().getExtras() != null)
		{
			bundle = getIntent().getExtras();
			bank.setText(bundle.getString("bank"));
			cardnum.setText(bundle.getString("cardnum"));
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.record:
			Intent intent = new Intent(this, WithdrawRecord.class);
			startActivity(intent);
			break;
		case R.id.addcard:
			Intent intent2 = new Intent(this, AddCards.class);
			startActivity(intent2);
			break;
		}
		
	}


	@Override
	public void initialize()
	{
		// Replaced by the intent's extras in getintent when they exist.
		bundle = new Bundle();
	}


	@Override
	public void initView()
	{
		back = (Button) findViewById(R.id.back);
		record = (Button) findViewById(R.id.record);
		addcard = (ImageView) findViewById(R.id.addcard);
		bank = (TextView) findViewById(R.id.bank);
		cardnum = (TextView) findViewById(R.id.cardnum);
	}


	@Override
	public void initListener()
	{
		back.setOnClickListener(this);
		record.setOnClickListener(this);
		addcard.setOnClickListener(this);
	}


	@Override
	public void initialHandler()
	{
		
	}

}
