/*
 * Lists the phone's contacts that have a phone number, or opens the messaging app with a prefilled
 * invitation when there are none. onCreate shows a waiting dialog and starts a thread that runs
 * getContacts. getContacts queries the contacts provider and then signals mHandler on the main
 * thread, which closes the dialog and calls setContactsAdapter. A SendSMSReceiver is registered
 * for CYEJUtils.sendSmsTag for the life of the activity and shows a toast for each result.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.tormevex.cyej.adapter.PhoneContactsAdapter;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.PhoneContactsVO;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

/**
 * 邀请朋友页面
 */
public class InviteFriendActivity extends CommonActivity implements View.OnClickListener,Runnable{

	private ArrayList<PhoneContactsVO> mContactsList;
	/**
	 * This receiver is registered in initial() and unregistered in onDestroy().
	 */
	private SendSMSReceiver mReceiver;
	private ListView mContacts;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		// This runs on the main thread after getContacts finishes, whether or not the query
		// succeeded, so the waiting dialog opened in onCreate is closed here.
		public void handleMessage(Message msg) {
			MyDialog.closeWaittingDialog();
			setContactsAdapter();
		};
	};
	
	@Override
	public void run() {
		getContacts();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriend);
		initial();
		MyDialog.showWaittingDailog(this, "");
		// Contacts are read off the main thread: run() calls getContacts, which reports back
		// through mHandler.
		new Thread(this).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	
	private void initial(){
		mReceiver = new SendSMSReceiver(this);
		mReceiver.registerAction(CYEJUtils.sendSmsTag);
		findViewById(R.id.back).setOnClickListener(this);
		mContacts = (ListView)findViewById(R.id.contacts);
	} 
	
	private void setContactsAdapter(){
		// With no contact that has a phone number, the messaging app is opened instead and this
		// page finishes.
		if(mContactsList.size() > 0){
			PhoneContactsAdapter adapter = new PhoneContactsAdapter(this, mContactsList);
			mContacts.setAdapter(adapter);
		}else{
			// If starting the messaging app throws, finish() is skipped and the page stays open
			// with an empty list.
			try{
				//隐式启动短信应用
	    		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
	    		sendIntent.putExtra("sms_body", "\"创业e家\"这款免费社交软件非常不错,海量精准人脉库,平台互动,会员积分商城,让我们一起吧!下载地址 http://download.example");
	    		// With ACTION_VIEW, this MIME type targets the messaging app, and the invitation
	    		// text goes in the sms_body extra.
	    		sendIntent.setType("vnd.android-dir/mms-sms");
	    		startActivity(sendIntent);
	    		finish();
			}catch (Exception e) {}
		}
	}	
	
	
	private void getContacts(){
    	// The list is assigned before the query runs, so setContactsAdapter sees an empty list
    	// rather than null when the query fails.
    	mContactsList = new ArrayList<PhoneContactsVO>();
    	String sortOrder = "sort_key asc";
        // This keeps only contacts with at least one phone number, ordered by the provider's
        // sort_key column.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0";
        Cursor phones = null; 
        try{
        	phones = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                selection, null, sortOrder);
	            while (phones.moveToNext()) {
	                String contactId = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
	                String contactName = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	                PhoneContactsVO contacts = new PhoneContactsVO();
	                contacts.setContactId(contactId);
	                contacts.setContactName(contactName);
	                mContactsList.add(contacts);
	            }
        }catch (Exception e) {
        }finally{
        	// Closing the cursor in finally releases it even when reading throws, and the message
        	// below is still sent afterwards.
        	if(phones!=null){
        		try{
        			phones.close();
        		}catch (Exception e) {
				}		
        	}
        }
        mHandler.sendEmptyMessage(0);
	}
	
	
	public class SendSMSReceiver extends BroadcastReceiver {
    	Context context = null;
    	public SendSMSReceiver(Context context){
    		this.context = context;
    	}
    	
    	public void registerAction(String strAction){
    		context.registerReceiver(this, new IntentFilter(strAction));
    	}
    	
    	// 接收反馈消息
        public void onReceive(Context _context, Intent _intent) {
            // getResultCode returns the result set for the sendSmsTag broadcast; any code other
            // than RESULT_OK shows the failure toast.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
            	ImeUtil.showToast(InviteFriendActivity.this, "操作完成", 2000);
                break;
            default:
            	ImeUtil.showToast(InviteFriendActivity.this, "操作失败", 2000);
                break;
            }
        }
    }
}
