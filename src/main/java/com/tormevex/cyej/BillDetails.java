/*
 * Shows the billdetails layout and does nothing else; the CommonPort setup hooks and the click
 * handler have empty bodies, and onCreate calls none of them.
 */
package com.tormevex.cyej;

import android.os.Bundle;
import android.view.View;

import com.tormevex.cyej.port.CommonPort;

public class BillDetails extends CommonActivity implements View.OnClickListener,CommonPort{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billdetails);
	}
	@Override
	public void initView() {

	}
	@Override
	public void initListener() {

	}
	@Override
	public void initialize() {

	}
	@Override
	public void initialHandler() {

	}
	@Override
	public void onClick(View v) {

	}
}
