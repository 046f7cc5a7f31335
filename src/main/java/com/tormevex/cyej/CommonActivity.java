package com.tormevex.cyej;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.widgets.MyDialog;

/**
 * Base of the app's screens. It is an ActivityGroup so that the image pagers can host their pages
 * through getLocalActivityManager(). The public Handlers are assigned by the screens and read by
 * the tasks, list views and connections that answer them. Every screen finishes on the
 * CYEJUtils.exitTag broadcast.
 */
public class CommonActivity extends ActivityGroup {

	/**
	 * Never null, so helpers can post to it before a screen assigns its own.
	 */
	public Handler handler = new Handler();
	public Handler refreshHandler;
	public Handler cardRequestHandler;
	public Handler shouCangRequestHandler;
	public Handler collectRequestHandler;
	public Handler cardTingHandler;
	public Handler microHandler;
	public Handler smicroHandler;
	public Handler countHandler;
	public Handler imageAdvHandler;
	public Handler advUpdateHandler;
	public Handler newsHandler;
	public Handler jingjiHandler;
	public Handler othersHandler;
	public Handler fundUserHandler;
	public Handler commitProHandler;
	public Handler groupHandler;
	public Handler sixinSendFile;
	public Handler downloadAudioHandler;
	public Handler audioSoundHandler;
	public Handler videoHandler;
	public Handler userUpdateHandler;
	public Handler softwareUpdateHandler;
	public Handler updateHandler;
	/**
	 * Any message shows the waiting dialog over this screen.
	 */
	public Handler showBusyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				MyDialog.showWaittingDailog(CommonActivity.this);
			}
		}
	};

	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mExitReceiver, new IntentFilter(CYEJUtils.exitTag));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}
}
