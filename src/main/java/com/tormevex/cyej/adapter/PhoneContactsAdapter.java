/*
 * Binds a list of phone contacts to rows that show a name and an invite button, and sends an
 * invitation text message when that button is tapped. getView stores each row's contact id as the
 * button's tag and registers the adapter itself as the listener. onClick reads the tag back, looks
 * up the contact's first phone number through the contacts provider, and strips spaces and dashes.
 * It sends the message only when the result passes the mobile-number check. A wait dialog stays
 * open across the lookup and the send, and a toast reports which branch was taken.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.PhoneContactsVO;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PhoneContactsAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mLayoutInflater;
	private CommonActivity mContext;
	/**
	 * Held by reference, so changes the caller makes to this list show up in getCount and getView
	 * on the next layout.
	 */
	private ArrayList<PhoneContactsVO> mList;

	public PhoneContactsAdapter(CommonActivity context,
			ArrayList<PhoneContactsVO> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PhoneContactsVO vo = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.invite_phone_contacts_listitem, null);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.invite = (ImageButton) convertView.findViewById(R.id.invite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(vo.getContactName());

		// The tag is rebound on every call, so a recycled row's button carries the id of the
		// contact it currently shows, which is what onClick looks up.
		holder.invite.setTag(vo.getContactId());
		holder.invite.setOnClickListener(this);

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageButton invite;
	}

	@Override
	public void onClick(View v) {
		MyDialog.showWaittingDailog(mContext, "");
		// toString is called on the tag, so the contact id set in getView must not be null.
		String phoneNumber = getPhoneNumber(v.getTag().toString());
		// 联系人没有号码时按空号码处理
		phoneNumber = phoneNumber == null ? "" : phoneNumber.replace(" ",
				"").replace("-", "");

		Log.v("电话号码*********", phoneNumber);
		// Example: a stored number "138 0013-8000" reaches this check as "13800138000" after the
		// replacements above.
		if (!TextUtils.isEmpty(phoneNumber)
				&& CYEJUtils.isMobileNO(phoneNumber)) {
			String smsMessage = "\"创业e家\"这款免费社交软件非常不错,海量精准人脉库,平台互动,会员积分商城,让我们一起吧!下载地址 http://download.example";
			sendSms(phoneNumber, smsMessage);
			ImeUtil.showToast(mContext, "邀请成功", 2000);
		} else {
			ImeUtil.showToast(mContext, "此联系人不符合条件", 2000);
		}
		MyDialog.closeWaittingDialog();
	}

	/**
	 * 获取手机编号
	 */
	private String getPhoneNumber(String contactId) {
		Cursor cursor = null;
		String phoneNum = null;
		try {
			// The contact id is bound as a selection argument for contact_id. When a contact has
			// several numbers, only the first row returned is read.
			cursor = mContext.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"contact_id = ?", new String[] { contactId }, null);

			if (cursor != null && cursor.moveToNext()) {
				phoneNum = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
		} catch (Exception e) {

		} finally {
			// Closing is done in finally so the cursor is released whether the query succeeds,
			// returns no rows or throws. Any exception leaves phoneNum null, which onClick treats
			// as an empty number.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {

			}

		}
		return phoneNum;
	}

	/**
	 * 发送短信给手机
	 */
	private void sendSms(String phone, String message) {
		// 创建一个 SmsManager 对象
		SmsManager smsManager = SmsManager.getDefault();

		// divideMessage splits text longer than one SMS into parts. Each part goes out as its own
		// message to the same number with no sent or delivery intents, so the outcome of sending
		// is not reported back.
		List<String> contents = smsManager.divideMessage(message);
		for (String sms : contents) {
			smsManager.sendTextMessage(phone, null, sms, null, null);
		}
	}

}
