/*
 * Binds TransObject contacts to rows of the plain contacts layout with name, post, company, city,
 * avatar, a grade badge and a message button. getView fills recycled rows through a cached holder,
 * then setGrade, setCallState and setListener complete each row. onClick opens the chat screen
 * directly for the tagged contact, without the login or rights checks done in ContactsAdapter.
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
import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * 
 * 用户通讯录按创业等级分类服务器的数据适配器.
 * 
 */
public class ContactsGradeListAdapter extends BaseAdapter implements View.OnClickListener {
	private CommonActivity mContext;
	private LayoutInflater mLayoutInflater;
	private ListView mListView;
	private ArrayList<TransObject> mList;
	/**
	 * Forwarded to CYEJUtils.setProfilePhoto on each bind and replaced through setLoadState.
	 */
	private boolean mIsLoad = true;

	/**
	 * Unlike ContactsAdapter's holder, this one has no type label or "more" view, matching
	 * contacts_listitem.
	 */
	static private class ViewHolder {
		ImageView profilePhoto;
		ImageView grade;
		TextView name;
		TextView post;
		TextView company;
		TextView remark;
		ImageView msg;
	}

	public ContactsGradeListAdapter(CommonActivity context, ListView listView,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransObject to = mList.get(position);
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. Recycled rows return the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.contacts_listitem, null);
			holder = new ViewHolder();
			holder.profilePhoto = (ImageView) convertView
					.findViewById(R.id.profile_photo);
			holder.msg = (ImageView) convertView.findViewById(R.id.msg);
			holder.grade = (ImageView) convertView.findViewById(R.id.grade);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.post = (TextView) convertView.findViewById(R.id.post);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.name.setText(to.getName());
		holder.post.setText(to.getPost());
		holder.company.setText(to.getCompany());
		// The contacts_city string acts as a format pattern that receives the contact's city.
		holder.remark.setText(String.format(mContext.getResources().getString(
				R.string.contacts_city), to.getCity()));

		CYEJUtils.setProfilePhoto(mContext, mListView, holder.profilePhoto, to,
				mIsLoad);

		//用户等级
		setGrade(holder.grade, Integer.parseInt(to.getState()));
		//发信息
		setCallState(holder.msg, to);
		
		setListener(holder, to);

		return convertView;
	}
	
	/**
	 * Only the message icon gets a tag and listener here, so onClick can only receive R.id.msg.
	 */
	private void setListener(ViewHolder holder,TransObject to ) {
		holder.msg.setTag(to);
		holder.msg.setOnClickListener(this);
		
		
	}

	/**
	 * Hides the message icon for contacts without fk and for the user's own entry. It sets
	 * visibility in both cases so that reused rows stay correct.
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

	/**
	 * Grades 1 to 3 pick the matching badge. Any other number clears the image so that a reused
	 * row shows no stale badge. For example, grade 4 gives an empty badge.
	 */
	private void setGrade(ImageView imageView, int grade) {
		switch (grade) {
		case 1:
			imageView.setImageResource(R.drawable.grade_1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.grade_2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.grade_3);
			break;
		default:
			imageView.setImageBitmap(null);
		}
	}

	
	@Override
	public void onClick(View v) {
		
		// The tag is the TransObject bound in setListener. Its fk, name and the object itself go
		// into the bundle for MessageTalkActivity.
		TransObject transObject = (TransObject)v.getTag();
		switch (v.getId()) {
		case R.id.msg:
			Intent intent = new Intent(mContext,MessageTalkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fk", transObject.getFk());
			bundle.putString("name", transObject.getName());
			bundle.putSerializable("user", transObject);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
