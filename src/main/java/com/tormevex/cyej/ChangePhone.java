/*
 * Shows a phone-number field with a get-code button that is dimmed and unclickable while the
 * trimmed input is empty, and a clear button shown only while there is text. The activity is its
 * own click listener and text watcher. Back closes it, and get-code with non-empty input also just
 * closes it.
 */
package com.tormevex.cyej;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ChangePhone extends CommonActivity implements View.OnClickListener,
		TextWatcher {

	private Button getcode;
	private Button clear;
	private EditText phone;
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changephone);
		initView();
		initListener();
	}
	
	private void initView() {
		back = (Button) findViewById(R.id.back);
		phone = (EditText) findViewById(R.id.phone);
		clear = (Button) findViewById(R.id.clear);
		getcode = (Button) findViewById(R.id.getcode);
		// An alpha of 100 out of 255 dims the button, marking it disabled until a number is typed.
		getcode.getBackground().setAlpha(100);
		getcode.setClickable(false);
				
	}
	
	private void initListener() {
		back.setOnClickListener(this);
		phone.addTextChangedListener(this);
		clear.setOnClickListener(this);
		getcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.getcode:
			if(TextUtils.isEmpty(getPhone())) {
				getcode.setClickable(false);
			} else {
				this.finish();
			}
			break;
		case R.id.clear:
			// Setting empty text fires the watcher, which also hides clear and disables get-code.
			phone.setText("");
			getcode.getBackground().setAlpha(100);
			break;
		}
	}

	private String getPhone() {
		return phone.getText().toString().trim();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit; afterTextChanged sets the same button state and also toggles the
		// clear button.
		if(TextUtils.isEmpty(getPhone())) {
			getcode.getBackground().setAlpha(100);
			getcode.setClickable(false);
		} else {
			getcode.getBackground().setAlpha(255);
			getcode.setClickable(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(TextUtils.isEmpty(getPhone())) {
			clear.setVisibility(View.GONE);
			getcode.getBackground().setAlpha(100);
			getcode.setClickable(false);
		} else {
			clear.setVisibility(View.VISIBLE);
			getcode.getBackground().setAlpha(255);
			getcode.setClickable(true);
		}
	}
}
