package com.tormevex.cyej;

import android.os.Bundle;
import android.view.View;

/**
 * The guide to investing, opened from Funding's drawer: a page to read, and back.
 */
public class InvestGuide extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_guide);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
