package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.ImageBucketBean;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.util.ArrayList;

/**
 * Album folders: the first image's thumbnail, the folder name and its image count.
 */
public class AlbumGroupAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ListView mListView;
	private ArrayList<ImageBucketBean> mList;
	private int mImageSize;

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}

	public AlbumGroupAdapter(Context context, ListView listView, ArrayList<ImageBucketBean> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
		mList = list;
		mImageSize = context.getResources().getDisplayMetrics().widthPixels / 4;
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
			convertView = mLayoutInflater.inflate(R.layout.album_group_griditem, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageBucketBean bucket = mList.get(position);
		ArrayList<ImageItem> images = bucket.getImageList();
		holder.name.setText(bucket.getName());
		holder.count.setText(String.valueOf(images.size()));
		// AlbumHelper creates a folder with its first image, so there is always one to show.
		String path = images.get(0).getThumbnailPath();
		holder.image.setTag(path);
		PublishMicroBlogActivity.sImageLoader.loadImage(holder.image, mListView, path, null,
				mImageSize, mImageSize, R.drawable.loading9, true);
		return convertView;
	}
}
