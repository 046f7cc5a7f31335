package com.tormevex.cyej;

import android.os.Bundle;
import android.view.View;

/**
 * The recharge records, opened from Recharge. No call of the code fetches them, so the screen
 * shows its page and goes back.
 */
public class RechargeCords extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechragecords);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
