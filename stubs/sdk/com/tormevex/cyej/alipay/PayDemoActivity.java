// Stand-in for the Alipay payment step, whose SDK no registry serves: it takes the order from the
// extras subject, body and price, keeps it in lastOrder, and answers unpaid (a toast, then
// RESULT_CANCELED). Only a test's own call to setPaidForTest may make it answer paid.
package com.tormevex.cyej.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class PayDemoActivity extends Activity {
	/** The extras of the last order; read by tests. */
	public static volatile Bundle lastOrder;
	private static volatile boolean paid;

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		lastOrder = extras == null ? new Bundle() : new Bundle(extras);
		if (paid) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
		} else {
			Toast.makeText(this, "未支付", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
