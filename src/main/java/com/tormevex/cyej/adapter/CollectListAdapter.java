/*
 * Shows collected users in a contacts-style row: photo, name, post, company, a fixed remark label,
 * a grade badge and a chat button. getView reuses rows through a ViewHolder, fills in the text,
 * photo, grade and chat-button visibility, and stores the row's TransObject on the chat button.
 * The adapter itself handles taps on that button. When CYEJUtils.userid equals "1", it opens
 * LoginActivity with a toast. Otherwise it checks right "12" and either opens MessageTalkActivity
 * or shows a rights toast. setLoadState changes the flag passed to the photo loader on later
 * binds.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.tormevex.cyej.LoginActivity;
import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/** 收藏列表适配器 */
@SuppressLint("InflateParams")
public class CollectListAdapter extends BaseAdapter implements View.OnClickListener {

	private CommonActivity mContext;
	private LayoutInflater mLayoutInflater;
	// 用户信息列表
	private ArrayList<TransObject> mList;
	private ListView mListView;

	/**
	 * Defaults to true and is read on each bind.
	 */
	private boolean mIsLoad = true;

	/**
	 * 构造函数
	 */
	public CollectListAdapter(CommonActivity context, ListView listView,
			ArrayList<TransObject> list) {
		mContext = context;
		mList = list;

		mLayoutInflater = LayoutInflater.from(mContext);
		mListView = listView;
	}

	/**
	 * 设置加载状态，控制下载图片
	 * 
	 * @param isLoad
	 */
	public void setLoadState(boolean isLoad) {
		mIsLoad = isLoad;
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.contacts_listitem,
					null);
			holder = new ViewHolder();
			holder.profilePhoto = (ImageView) convertView
					.findViewById(R.id.profile_photo);
			holder.liaotian = (ImageView) convertView.findViewById(R.id.msg);
			holder.grade = (ImageView) convertView.findViewById(R.id.grade);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.post = (TextView) convertView.findViewById(R.id.post);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(to.getName());
		holder.post.setText(to.getPost());
		holder.company.setText(to.getCompany());

		// The remark is overwritten on every bind with a fixed label, colour and a size of 12sp,
		// whatever the layout or a previous row had set.
		holder.remark.setText("平台收藏用户");
		holder.remark.setTextColor(Color.parseColor("#90400b"));
		holder.remark.setTextSize(12);

		CYEJUtils.setProfilePhoto(mContext, mListView, holder.profilePhoto, to,
				mIsLoad);
		// getState must hold a decimal integer; null or non-numeric text throws
		// NumberFormatException.
		setGrade(holder.grade, Integer.parseInt(to.getState()));
		setCallState(holder.liaotian, to);
		setListener(holder, to);
		return convertView;
	}

	/**
	 * 设置监听
	 * 
	 * @param holder
	 */
	private void setListener(ViewHolder holder, TransObject to) {
		// The object itself is stored, not the position, so onClick gets the entry straight from
		// the tapped view.
		holder.liaotian.setTag(to);
		holder.liaotian.setOnClickListener(this);
	}

	/**
	 * 检查用户是否可以会话
	 * 
	 * @param imageView
	 * @param tp
	 */
	private void setCallState(ImageView imageView, TransObject tp) {
		// The chat button is hidden when fk is empty or equals CYEJUtils.userid, and shown for
		// every other entry.
		if (TextUtils.isEmpty(tp.getFk())
				|| CYEJUtils.userid.equals(tp.getFk())) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置用户等级
	 * 
	 * @param imageView
	 */
	private void setGrade(ImageView imageView, int grade) {
		// Grades 1 to 3 map to their badges. Any other value clears the image so that a recycled
		// row drops its old badge.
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
			break;
		}
	}

	/**
	 * ListView子项布局类
	 */
	private static class ViewHolder {
		ImageView profilePhoto;
		ImageView liaotian;
		ImageView grade;
		TextView name;
		TextView post;
		TextView company;
		TextView remark;
	}

	@Override
	public void onClick(View v) {
		TransObject transObject = (TransObject) v.getTag();
		// Only the R.id.msg button is handled; taps with any other id do nothing.
		switch (v.getId()) {
		case R.id.msg:
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				ImeUtil.showToast(mContext, "请登录后再操作！", 2000);
			} else {
				// getUserRights is called on every tap before the "12" right is checked against
				// CYEJUtils.rights.
				CYEJUtils.getUserRights(mContext);
				boolean tag = ImeUtil.isAuthorize("12", CYEJUtils.rights);
				if (tag) {
					Intent intent = new Intent(mContext,
							MessageTalkActivity.class);
					Bundle bundle = new Bundle();
					// MessageTalkActivity receives fk and name as strings and the whole object
					// under "user".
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

		default:
			break;
		}
	}
}
