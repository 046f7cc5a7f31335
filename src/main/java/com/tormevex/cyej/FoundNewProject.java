package com.tormevex.cyej;

import android.os.Bundle;
import android.view.View;

/**
 * Starting a new project, opened from Funding's drawer and from MyProjects. Its callers hand it
 * nothing and the code sends no project anywhere, so the screen shows its page and goes back.
 */
public class FoundNewProject extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foundproject);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
