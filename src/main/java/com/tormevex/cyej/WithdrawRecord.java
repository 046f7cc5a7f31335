package com.tormevex.cyej;

import android.os.Bundle;
import android.view.View;

/**
 * The withdrawal records, opened from Withdraw. No call of the code fetches them, so the screen
 * shows its page and goes back.
 */
public class WithdrawRecord extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawrecord);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
