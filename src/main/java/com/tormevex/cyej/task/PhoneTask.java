/*
 * Places a phone call to a contact and shows the contact's card as a floating system window while
 * the call lasts. Constructing the object starts everything. call registers a call-state listener,
 * dials the decrypted number, records the call locally and on the server, then shows the card on
 * the UI thread. The listener marks the call as started when the phone goes off-hook, and on the
 * next idle state it removes the card and stops listening through closeView. The card's close
 * button also calls closeView.
 */
package com.tormevex.cyej.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.R;
import com.tormevex.cyej.connection.TranCallRecordThread;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 拨打电话进入服务终端
 *
 */
public class PhoneTask {

	private Context mContext;
	private View mView;
	private WindowManager mWindowManager;
	private TelephonyManager mTelephonyManager;
	private TransObject mTransObject;
	/**
	 * Set on off-hook so that an idle state reported before the call connects does not close the
	 * card.
	 */
	private boolean isCall;
	private DesUtils mDesUtils = DesUtils.getDesUtils();
	
	private PhoneStateListener mTeleListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if(isCall){
					closeView();
					isCall = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isCall = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The context must be an Activity, because call casts it to reach runOnUiThread.
	 */
	public PhoneTask(Context context,TransObject to){
		this.mContext = context;
		this.mTransObject = to;
		call();
	}
	
	/**
	 * 拨打电话
	 */
	private void call(){
		
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is registered before dialing so that the off-hook change is not missed.
		mTelephonyManager.listen(mTeleListener, PhoneStateListener.LISTEN_CALL_STATE);
		// The TransObject holds the number in encrypted form. It is decrypted for dialing and the
		// server record, while the local log keeps the encrypted form.
		String number = mDesUtils.decrypt(mTransObject.getPhoneNumber());
		Uri uri = Uri.parse("tel:"+number);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		mContext.startActivity(it);
		// The call is kept in the local call log (outgoing, state "2") and sent to the server.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", mTransObject.getPhoneNumber());
		map.put("name", mTransObject.getName());
		map.put("company", mTransObject.getCompany());
		map.put("callstate", "2");
		map.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		map.put("fk", mTransObject.getFk());
		new Thread(new InsertFuwuTelTask(new DBLogic(mContext), map)).start();
		new TranCallRecordThread(mContext, number).start();
		// The one-second pause runs on the UI thread inside the posted Runnable, delaying the card
		// after the dial intent is sent. The extra thread only posts that Runnable.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Activity a = (Activity)mContext;
				a.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						showPhoneView();
					}
				});
			}
		}).start();
	}
	
	/**
	 * 显示拨打电话值对应的名片
	 */
	public void showPhoneView(){
		
		// A fresh card view is inflated each time it is shown.
		initView();
		
		try {
			mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			LayoutParams params = new LayoutParams();
			// A system alert window lets the card sit above the call screen. If adding it fails,
			// for example for lack of permission, the error is only printed.
			params.type = LayoutParams.TYPE_SYSTEM_ALERT ;
			// Because the window is not focusable and not touch-modal, touches outside the card
			// reach the call screen while the close button still works.
			params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.gravity = Gravity.TOP |  Gravity.CENTER_HORIZONTAL ;
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			mWindowManager.addView(mView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.phone_view, null);
		ImageView profilePhoto = (ImageView)mView.findViewById(R.id.profile_photo);
		TextView name = (TextView)mView.findViewById(R.id.name);
		TextView post = (TextView)mView.findViewById(R.id.post);
		TextView company = (TextView)mView.findViewById(R.id.company);
		
		CYEJUtils.setProfilePhoto(mContext, profilePhoto, mTransObject);
		
		// Empty fields keep whatever text the layout defines.
		if(!TextUtils.isEmpty(mTransObject.getName())){
			name.setText(mTransObject.getName());
		}
		
		if(!TextUtils.isEmpty(mTransObject.getPost())){
			post.setText(mTransObject.getPost());
		}
		
		if(!TextUtils.isEmpty(mTransObject.getCompany())){
			company.setText(mTransObject.getCompany());
		}
		
		mView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeView();
			}
		});
	}
	
	protected void closeView() {
		
		try {
			// Both references are cleared after removal, so a second close, from the button and
			// then the idle state, skips the removal.
			if(mWindowManager != null && mView != null){
				mWindowManager.removeView(mView);
				mView = null;
				mWindowManager = null;
			}
			// Unregistering stops this object from reacting to later calls. It runs even when no
			// card was shown.
			if(mTelephonyManager != null && mTeleListener != null){
				mTelephonyManager.listen(mTeleListener,PhoneStateListener.LISTEN_NONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
