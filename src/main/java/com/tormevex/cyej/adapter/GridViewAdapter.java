package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.MinFunderVO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Grid of minor funders: photo, name, count and share.
 */
public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<MinFunderVO> mList;

	static class ViewHolder {
		ImageView pic;
		TextView name;
		TextView counts;
		TextView shares;
	}

	public GridViewAdapter(Context context, ArrayList<MinFunderVO> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.minorPic);
			holder.name = (TextView) convertView.findViewById(R.id.minorname);
			holder.counts = (TextView) convertView.findViewById(R.id.fundCount);
			holder.shares = (TextView) convertView.findViewById(R.id.zgbl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MinFunderVO vo = mList.get(position);
		ImageLoader.getInstance().displayImage(vo.getMinorHeadpic(), holder.pic);
		holder.name.setText(vo.getMinorName());
		holder.counts.setText(vo.getMinorCounts());
		holder.shares.setText(vo.getMinorShares());
		return convertView;
	}
}
