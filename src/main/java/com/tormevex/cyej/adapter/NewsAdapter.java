package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.AdvObject;

import java.util.ArrayList;

/**
 * News and economy items by title; a tap opens the item's url.
 */
public class NewsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<AdvObject> mList;

	public NewsAdapter(Context context, ArrayList<AdvObject> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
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
		TextView title;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.news_item, parent, false);
			title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(mList.get(position).getTitle());
		return convertView;
	}
}
