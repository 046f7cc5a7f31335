package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.ShangHuiObject;

import java.util.ArrayList;

/**
 * Chambers to switch to, by name.
 */
public class ShangHuiAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<ShangHuiObject> mList;

	public ShangHuiAdapter(Context context, ArrayList<ShangHuiObject> list) {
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
		TextView name;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_shanghui, parent, false);
			name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mList.get(position).getName());
		return convertView;
	}
}
