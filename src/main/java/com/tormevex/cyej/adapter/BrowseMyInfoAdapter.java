package com.tormevex.cyej.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.BrowseMyInfoListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * "Who viewed me" rows: list item type 0 is a date tab, type 1 a visitor with photo, name, post
 * and what they did.
 */
public class BrowseMyInfoAdapter extends BaseAdapter {

	private CommonActivity mContext;
	private BrowseMyInfoListView mListView;
	private ArrayList<TransObject> mList;
	private LayoutInflater mLayoutInflater;
	private boolean mIsLoad = true;

	static class ViewHolder {
		TextView date;
		ImageView profilePhoto;
		TextView name;
		TextView post;
		TextView content;
	}

	public BrowseMyInfoAdapter(CommonActivity context, BrowseMyInfoListView listView,
			ArrayList<TransObject> list) {
		mContext = context;
		mListView = listView;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Profile photos are fetched only while this is true; the list turns it off while dragged.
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getListItemType() == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransObject to = mList.get(position);
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				convertView = mLayoutInflater.inflate(R.layout.listitem_browsemyinfo_tab, parent,
						false);
				holder.date = (TextView) convertView.findViewById(R.id.date);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.listitem_browsemyinfo, parent, false);
				holder.profilePhoto = (ImageView) convertView.findViewById(R.id.roundimg);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.post = (TextView) convertView.findViewById(R.id.post);
				holder.content = (TextView) convertView.findViewById(R.id.content);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == 0) {
			holder.date.setText(to.getDate());
		} else {
			holder.name.setText(to.getName());
			holder.post.setText(to.getPost());
			holder.content.setText(to.getContent());
			CYEJUtils.setProfilePhoto(mContext, mListView, holder.profilePhoto, to, mIsLoad);
		}
		return convertView;
	}
}
