/*
 * Binds a list of TransObject contacts to rows of the grade-sorted contacts layout, each showing
 * name, post, company, city, avatar and a grade badge with its label. getView fills a recycled
 * row, and setGrade, setCallState and setListener then finish it. The adapter is itself the click
 * listener for each row's message and "more" buttons. onClick reads the contact from the clicked
 * view's tag and, by view id, opens the chat, the login screen or the list for that grade.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.ContactsGradeListActivity;
import com.tormevex.cyej.LoginActivity;
import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * 
 * 用户通讯录按创业等级分类本地适配器.
 * 
 */
public class ContactsAdapter extends BaseAdapter implements View.OnClickListener {
	private CommonActivity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Passed on to CYEJUtils.setProfilePhoto together with the row's photo view.
	 */
	private ListView mListView;
	private ArrayList<TransObject> mList;
	/**
	 * Starts true and can be changed only through setLoadState. Each later getView forwards the
	 * current value to setProfilePhoto.
	 */
	private boolean mIsLoad = true;

	/**
	 * Cached in the row's tag so that findViewById runs only once for each inflated row, not on
	 * every bind.
	 */
	static private class ViewHolder {
		ImageView profilePhoto;
		ImageView grade;
		TextView name;
		TextView post;
		TextView company;
		TextView remark;
		ImageView msg;
		TextView type;
		TextView more;
	}

	public ContactsAdapter(CommonActivity context, ListView listView,
			ArrayList<TransObject> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListView = listView;
	}

	public void setLoadState(boolean loadState) {
		mIsLoad = loadState;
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
		// The id is the list position, so ids are only stable while mList keeps the same order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransObject to = mList.get(position);
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so a row is inflated and its
		// holder built. Otherwise the holder saved by setTag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.contacts_sort_by_grade_listitem, null);
			holder.profilePhoto = (ImageView) convertView
					.findViewById(R.id.profile_photo);
			holder.msg = (ImageView) convertView.findViewById(R.id.msg);
			holder.grade = (ImageView) convertView.findViewById(R.id.grade);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.post = (TextView) convertView.findViewById(R.id.post);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);

			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.more = (TextView) convertView.findViewById(R.id.more);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.name.setText(to.getName());
		holder.post.setText(to.getPost());
		holder.company.setText(to.getCompany());
		// Every field is set again on every bind, because a recycled row still shows the previous
		// contact's values.
		CYEJUtils.setProfilePhoto(mContext, mListView, holder.profilePhoto, to,
				mIsLoad);

		// The contacts_city string is used as a format pattern, and the contact's city is inserted
		// into it.
		holder.remark.setText(String.format(mContext.getResources().getString(
				R.string.contacts_city), to.getCity()));

		// 设置等级类型
		setGrade(holder.type, holder.grade, to.getState());
		// 设置发消息状态
		setCallState(holder.msg, to);
		
		// The listeners are bound after the fields so that the button tags point at the contact
		// now shown in this row.
		setListener(holder, to);
		
		return convertView;
	}

	private void setGrade(TextView type, ImageView imageView, String state) {

		// An empty or null state stays at 0 and falls through to the default branch. A non-empty
		// state must be numeric, or parseInt throws NumberFormatException.
		int grade = 0;
		if(!TextUtils.isEmpty(state)) {
			grade = Integer.parseInt(state);
		}
		
		// For example, state "2" shows grade_2 with either "创业者" or "理事·会员···", depending on
		// whether getCurrentShangHuiId returns "1".
		switch (grade) {
		case 1:
			imageView.setImageResource(R.drawable.grade_1);
			type.setText(CYEJUtils.getCurrentShangHuiId(mContext).equals("1") ? "创业家"
					: "会长·秘书长·监事···");
			break;
		case 2:
			imageView.setImageResource(R.drawable.grade_2);
			type.setText(CYEJUtils.getCurrentShangHuiId(mContext).equals("1") ? "创业者"
					: "理事·会员···");
			break;
		case 3:
			imageView.setImageResource(R.drawable.grade_3);
			type.setText(CYEJUtils.getCurrentShangHuiId(mContext).equals("1") ? "企业主"
					: "政府官员·专家·学者·社会名流···");
			break;
		// Clears both the badge and the label so that a recycled row does not keep an earlier
		// contact's grade.
		default:
			imageView.setImageBitmap(null);
			type.setText("");
		}
	}

	/**
	 * The message icon is hidden when the contact has no fk, or when fk matches the current user's
	 * id. Each branch sets visibility explicitly because rows are recycled.
	 */
	private void setCallState(ImageView imageView, TransObject to) {
		if (TextUtils.isEmpty(to.getFk())) {
			imageView.setVisibility(View.GONE);
		} else {
			if (CYEJUtils.userid.equals(to.getFk()))
				imageView.setVisibility(View.GONE);
			else
				imageView.setVisibility(View.VISIBLE);
		}
	}

	private void setListener(ViewHolder holder, TransObject to) {
		holder.msg.setTag(to);
		holder.msg.setOnClickListener(this);
		
		holder.more.setTag(to);
		holder.more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tag was set to the row's TransObject in setListener, and one listener serves both
		// buttons.
		TransObject transObject = (TransObject) v.getTag();
		switch (v.getId()) {
		case R.id.more:
			
			// With an empty state nothing is launched. Otherwise the parsed grade goes to
			// ContactsGradeListActivity under "contacts_type".
			String type = transObject.getState();
			if(!TextUtils.isEmpty(type)) {
				Intent intent = new Intent(mContext, ContactsGradeListActivity.class);
				intent.putExtra("contacts_type", Integer.parseInt(type));
				mContext.startActivity(intent);
			}
			
			break;
		case R.id.msg:
			// A userid of "1" sends the user to the login screen with a toast instead of opening
			// the chat.
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				ImeUtil.showToast(mContext, "请登录后再操作！", 2000);
			} else {
				// 发送消息权限
				CYEJUtils.getUserRights(mContext);
				// getUserRights is called before CYEJUtils.rights is checked against the right
				// code "12". Without that right, only the rightstips toast is shown.
				boolean tag = ImeUtil.isAuthorize("12", CYEJUtils.rights);
				if (tag) {
					Intent intent = new Intent(mContext,
							MessageTalkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fk", transObject.getFk());
					bundle.putString("name", transObject.getName());
					bundle.putSerializable("user", transObject);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					ImeUtil.showToast(mContext, R.string.rightstips, 2000);
				}
			}
			break;
		}
	}
}
