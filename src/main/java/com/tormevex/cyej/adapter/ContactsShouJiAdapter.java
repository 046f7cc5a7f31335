/*
 * Lists the phone's own contacts as ContactsVO rows, each with a name, a fixed placeholder avatar
 * and an invite button. Tapping the button sends the user to login when userid is "1". Otherwise
 * it validates the contact's number and texts a fixed invitation message through the device's SMS
 * manager.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.LoginActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.ContactsVO;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地通讯录设置，即手机里的联系人列表
 * 
 */
@SuppressLint("InflateParams")
public class ContactsShouJiAdapter extends BaseAdapter implements View.OnClickListener {
	private CommonActivity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Held by reference, so getCount and getView reflect the caller's list as it stands.
	 */
	private ArrayList<ContactsVO> mList;
	
	private static class ViewHolder {
		ImageView profilePhoto;
		TextView name;
		ImageView msg;
	}
	
	public ContactsShouJiAdapter(CommonActivity context, ArrayList<ContactsVO> list) {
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
		ContactsVO co = mList.get(position);
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.tongxunlu1_listitem, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.profilePhoto = (ImageView) convertView.findViewById(R.id.profile_photo);
			holder.msg = (ImageView) convertView.findViewById(R.id.msg);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the name varies per row. The avatar is always the tuxiang placeholder, set as the
		// background.
		holder.name.setText(co.getContactName());
		
		holder.profilePhoto.setBackgroundResource(R.drawable.tuxiang);

		setListener(holder, co);

		return convertView;
	}
	
	private void setListener(ViewHolder holder, ContactsVO co) {
		// The tag carries the row's ContactsVO to onClick, where the phone number is read from it.
		holder.msg.setTag(co);
		holder.msg.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		ContactsVO co = (ContactsVO) v.getTag();
		switch (v.getId()) {
		case R.id.msg:
			// 判断用户类型
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				ImeUtil.showToast(mContext, "请登录后再操作！", 2000);
			} else {
				// 发短信邀请对方使用"创业家",只有手机号码才能邀请
				String phoneNumber = co.getContactNumber();
				// The number must be non-empty and accepted by CYEJUtils.isMobileNO. Otherwise
				// only a "not eligible" toast is shown and no SMS is sent.
				if (TextUtils.isEmpty(phoneNumber) || !CYEJUtils.isMobileNO(phoneNumber)) {
					ImeUtil.showToast(mContext, "此联系人不符合条件", 2000);
				} else {
					sendSms(phoneNumber,"\"创业e家\"这款免费社交软件非常不错,海量精准人脉库,平台互动,会员积分商城,让我们一起吧!下载地址 http://app-download.example");
					// The success toast follows sendSms directly, since no sent or delivery
					// intents are registered to report the outcome.
					ImeUtil.showToast(mContext, "邀请成功", 2000);
				}
				
				// Runs for both the invalid and the sent case, but not on the login branch.
				MyDialog.closeWaittingDialog();
			}
			break;
		}
	}
	
	/**
	 * 发送短信
	 * 
	 * @param phoneNumber
	 *            　手机号码
	 * @param message
	 *            　发送的内容
	 */
	
	private void sendSms(String phoneNumber, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits the text into parts that each fit one SMS, and every part is then
		// sent separately to the same number.
		List<String> divideContents = smsManager.divideMessage(message);

		for (String text : divideContents) {
			smsManager.sendTextMessage(phoneNumber, null, text, null, null);
		}
	}

}
