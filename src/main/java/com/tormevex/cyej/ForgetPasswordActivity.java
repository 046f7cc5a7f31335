/*
 * Shows the forgot-password layout and does nothing else.
 */
package com.tormevex.cyej;

import android.os.Bundle;

public class ForgetPasswordActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetactivity_ui);
	}
}
