/*
 * Settings screen with three message switches (notify, sound, vibrate) kept in the private
 * SharedPreferences file "info" under the keys msg_notify, msg_sound and msg_vibrate. Stored
 * values are shown first (notify defaults to true, the others to false); after that, every toggle
 * is written at once with commit. Turning notify off hides the sound and vibrate rows, and the
 * back button closes the screen.
 */
package com.tormevex.cyej;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

public class SettingActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private CheckBox mMsgNotify;//消息提醒
	private CheckBox mMsgSound;//声音
	private CheckBox mMsgVibrate;//震动
	private SharedPreferences mSharedPreferences;
	private RelativeLayout mSoundRlyt;
	private RelativeLayout mVibrateRlyt;

	/**
	 * initialize must run before initView, which reads the preferences; listeners are attached
	 * last so the setChecked calls during setup do not write anything back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		initialize();
		initView();
		initListener();
	}
	
	

	/**
	 * Only the back view is registered for clicks, so any click here closes the screen.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// The notify value is stored first, then the sound and vibrate rows are shown or hidden to
		// match the new state.
		case R.id.msg_notify:
			saveMsgSetting(buttonView,"msg_notify",isChecked);
			setNotifyState();
			break;
		case R.id.msg_sound:
			saveMsgSetting(buttonView,"msg_sound",isChecked);
			break;
		case R.id.msg_vibrate:
			saveMsgSetting(buttonView,"msg_vibrate",isChecked);
			break;
		}
	}


	private void initialize() {
		mSharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
		
	}
	
	private void initView() {
		mMsgNotify = (CheckBox) findViewById(R.id.msg_notify);
		mMsgSound = (CheckBox) findViewById(R.id.msg_sound);
		mMsgVibrate = (CheckBox) findViewById(R.id.msg_vibrate);
		mSoundRlyt = (RelativeLayout) findViewById(R.id.sound_rlyt);
		mVibrateRlyt = (RelativeLayout) findViewById(R.id.vibrate_rlyt);
		mMsgNotify.setChecked(mSharedPreferences.getBoolean("msg_notify", true));
		mMsgSound.setChecked(mSharedPreferences.getBoolean("msg_sound", false));
		mMsgVibrate.setChecked(mSharedPreferences.getBoolean("msg_vibrate", false));
		setNotifyState();
		
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		mMsgNotify.setOnCheckedChangeListener(this);
		mMsgSound.setOnCheckedChangeListener(this);
		mMsgVibrate.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * The checkbox already has this state when called from onCheckedChanged, so setChecked does
	 * not change it and does not fire the listener again. commit writes the value to disk
	 * synchronously before returning.
	 */
	private void saveMsgSetting(CompoundButton checkBox,String key,boolean state){
		checkBox.setChecked(state);
		mSharedPreferences.edit().putBoolean(key,state).commit();
	}
	
	/**
	 * Hiding the sound and vibrate rows leaves their stored values unchanged.
	 */
	private void setNotifyState(){
		if(mMsgNotify.isChecked()){
			mSoundRlyt.setVisibility(View.VISIBLE);
			mVibrateRlyt.setVisibility(View.VISIBLE);
		}else{
			mSoundRlyt.setVisibility(View.GONE);
			mVibrateRlyt.setVisibility(View.GONE);
		}
	}
	

}
