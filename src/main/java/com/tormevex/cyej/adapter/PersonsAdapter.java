/*
 * Binds a contact list with two row layouts: a detailed row for any personValue other than "1" and
 * a compact row for "1". Each row's message icon carries its TransObject as a tag and uses the
 * adapter as its click listener. onClick reads that tag and either opens a chat after login and
 * rights checks, or opens the messaging app with an invitation text for the contact's phone
 * number. setLoadState switches the flag passed to setProfilePhoto for avatars.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.MyListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表适配器
 */

@SuppressLint({ "InflateParams", "ViewTag" })
public class PersonsAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	private static final int OK_ITEM = 0;
	private CommonActivity mContext;

	private ArrayList<TransObject> mList;
	private LayoutInflater mLayoutInflater;
	// Passed to setProfilePhoto each time a detailed row is bound; it starts as true.
	private boolean mIsLoad = true;
	private MyListView mListView;

	/**
	 * 设置加载状态
	 */
	public void setLoadState(boolean load) {
		// Read on each later bind of a detailed row; rows are not rebound by this call.
		this.mIsLoad = load;
	}

	public PersonsAdapter(CommonActivity context, MyListView listView,
			ArrayList<TransObject> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListView = listView;
	}

	int TYPE = 0;
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;

	// Returning 3 gives the ListView recycle pools for types 0, 1 and 2, while getItemViewType
	// only returns 1 or 2.
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A personValue of "1" selects the compact layout; "0" and every other value select the
		// detailed one. A null personValue throws here.
		if (mList.get(position).getPersonValue().equals("0")) {
			TYPE = TYPE_1;
		} else if (mList.get(position).getPersonValue().equals("1")) {
			TYPE = TYPE_2;
		} else {
			TYPE = TYPE_1;
		}
		return TYPE;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransObject to = mList.get(position);
		ViewHolder holder = null;
		ViewHolder1 holder2 = null;
		// The type decides which layout is inflated and which holder class the tag is cast to;
		// because the ListView recycles views by type, a given convertView's tag matches that
		// type.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.contacts_listitem, null);
				holder.profilePhoto = (ImageView) convertView
						.findViewById(R.id.profile_photo);
				holder.msg = (ImageView) convertView.findViewById(R.id.msg);
				holder.grade = (ImageView) convertView.findViewById(R.id.grade);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.company = (TextView) convertView
						.findViewById(R.id.company);
				holder.remark = (TextView) convertView.findViewById(R.id.remark);
				holder.post = (TextView) convertView.findViewById(R.id.post);
				convertView.setTag(holder);
				break;
			case TYPE_2:
				holder2 = new ViewHolder1();
				convertView = mLayoutInflater.inflate(
						R.layout.tongxunlu1_listitem, null);
				holder2.pro = (ImageView) convertView
						.findViewById(R.id.profile_photo1);
				holder2.msg = (ImageView) convertView.findViewById(R.id.msg1);
				holder2.name = (TextView) convertView.findViewById(R.id.name1);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder1) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			holder.msg.setBackgroundResource(R.drawable.btn_contacts_msg_sel);

			holder.name.setText(to.getName());

			holder.company.setText(to.getCompany());

			holder.remark.setText(to.getContent());
			// Colour and size are set again on every bind, so a recycled view never keeps values
			// from another row.
			holder.remark.setTextColor(Color.parseColor("#90400b"));
			holder.remark.setTextSize(12);

			holder.post.setText(to.getPost());
			holder.post.setTextColor(Color.parseColor("#f67c0f"));
			CYEJUtils.setProfilePhoto(mContext, mListView, holder.profilePhoto,
					to, mIsLoad);
			// State must parse as an integer or this throws; 1 to 3 pick a grade image and any
			// other value clears the image.
			setGrade(holder.grade, Integer.parseInt(to.getState()));
			setListener(holder, to);

			break;
		case TYPE_2:
			holder2.name.setText(to.getName());
			setListener(holder2, to);
			break;
		}
		return convertView;
	}

	// Tagging the icon with the row object lets the single onClick find the contact tapped; a
	// recycled icon gets the new row's object.
	private void setListener(ViewHolder holder, TransObject to) {
		holder.msg.setTag(to);
		holder.msg.setOnClickListener(this);
	}

	private void setListener(ViewHolder1 holder, TransObject to) {
		holder.msg.setTag(to);
		holder.msg.setOnClickListener(this);
	}

	private void setGrade(ImageView grade, int value) {
		switch (value) {
		case 1:
			grade.setImageResource(R.drawable.grade_1);
			break;
		case 2:
			grade.setImageResource(R.drawable.grade_2);
			break;
		case 3:
			grade.setImageResource(R.drawable.grade_3);
			break;
		default:
			grade.setImageBitmap(null);

			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the row object set by setListener, so its personValue picks the action.
		TransObject transObject = (TransObject) v.getTag();

		String type = transObject.getPersonValue();

		// 注册用户点击短信后进的是聊天界面，非注册用户则是发短信界面
		if (type.equals("0")) {
			// A userid of "1" is handled as not logged in: the login screen opens and a prompt
			// toast is shown, in both branches.
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				ImeUtil.showToast(mContext, "请登录后再操作！", 2000);
			} else {
				// Rights are refreshed into CYEJUtils.rights before code "12" is checked; only
				// when it is granted does the chat open, with fk, name and the whole object passed
				// as extras.
				CYEJUtils.getUserRights(mContext);
				boolean tag = ImeUtil.isAuthorize("12",
						CYEJUtils.rights);
				if (tag) {
					Intent intent = new Intent(mContext,
							MessageTalkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fk",
							transObject.getFk());
					bundle.putString("name",
							transObject.getName());

					bundle.putSerializable(
							"user",
							transObject);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					ImeUtil.showToast(mContext, R.string.rightstips, 2000);
				}
			}
		} else if (type.equals("1")) {
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				ImeUtil.showToast(mContext, "请登录后再操作！", 2000);
			} else {
				// The phone number fills a smsto: URI so the messaging app opens with a pre-filled
				// invitation; an empty number shows a toast instead. personValue values other than
				// "0" and "1" do nothing.
				String phoneNumbers = transObject.getPhoneNumber();
				if (!TextUtils.isEmpty(phoneNumbers)) {
					Intent sendIntent = new Intent();
					Uri uri = Uri.parse("smsto:" + phoneNumbers);
					sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
					sendIntent
							.putExtra(
									"sms_body",
									"\"创业e家\"这款免费社交软件非常不错,海量精准人脉库,平台互动,会员积分商城,让我们一起吧!下载地址 http://app.example");
					mContext.startActivity(sendIntent);// 启动短信应用程序

				} else {
					ImeUtil.showToast(mContext, "此联系人不符合条件", 2000);
				}
				// The wait dialog is closed after either outcome of this branch.
				MyDialog.closeWaittingDialog();
			}
		}

	}

	private static class ViewHolder {
		ImageView profilePhoto;// 头像
		ImageView msg;// 短信
		ImageView grade;// 等级
		TextView name;// 姓名
		TextView company;// 公司
		TextView post;// 职位
		TextView remark;// 备注/最近一条信息
	}

	private static class ViewHolder1 {
		ImageView pro;
		TextView name;
		ImageView msg;
	}

	/**
	 * 发送短信
	 */
	private void sendSms(String phoneNumber, String message) {
		// divideMessage splits text longer than one SMS into parts, and each part is sent on its
		// own with no sent or delivery callbacks.
		SmsManager manager = SmsManager.getDefault();
		List<String> divideContents = manager.divideMessage(message);
		for (String text : divideContents) {
			manager.sendTextMessage(phoneNumber, null, text, null, null);
		}
	}
}
