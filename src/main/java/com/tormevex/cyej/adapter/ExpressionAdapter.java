package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One page of the expression panel. getItem returns the expression's drawable id, which the
 * panel compares with the delete icon and uses to pick the name to insert.
 */
public class ExpressionAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mExpressions;

	public ExpressionAdapter(Context context, int[] expressions) {
		mContext = context;
		mExpressions = expressions;
	}

	@Override
	public int getCount() {
		return mExpressions.length;
	}

	@Override
	public Object getItem(int position) {
		return mExpressions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(mContext);
			iv.setPadding(8, 8, 8, 8);
		} else {
			iv = (ImageView) convertView;
		}
		iv.setImageResource(mExpressions[position]);
		return iv;
	}
}
