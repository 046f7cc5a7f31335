// Stand-in for the Umeng social share SDK, which no registry serves: the screen WeChat returns to
// after a share. No WeChat answers here, so it records the intent in LAST_INTENT and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	/** The intent the last callback screen was started with; read by tests. */
	public static volatile Intent LAST_INTENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LAST_INTENT = getIntent();
		finish();
	}
}
