package com.tormevex.cyej.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * Cities from DBLogic.queryCity. A city of one letter is the header of the cities whose
 * abbreviation starts with it; it is shown upper-cased on a grey band.
 */
public class SearchCityAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<TransObject> mList;

	public SearchCityAdapter(Context context, ArrayList<TransObject> list) {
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
		TextView city;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.searchcity_item, parent, false);
			city = (TextView) convertView.findViewById(R.id.city);
			convertView.setTag(city);
		} else {
			city = (TextView) convertView.getTag();
		}

		String name = mList.get(position).getCity();
		if (name != null && name.length() == 1) {
			city.setText(name.toUpperCase());
			convertView.setBackgroundColor(Color.rgb(230, 230, 230));
		} else {
			city.setText(name);
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}
