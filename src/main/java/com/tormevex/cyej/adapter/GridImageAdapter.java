package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.BlogGridView;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.util.ArrayList;

/**
 * Images picked for a new post. The item whose thumbnail path is "default" is the add-image cell;
 * the others show their local thumbnail.
 */
public class GridImageAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private BlogGridView mGridView;
	private ArrayList<ImageItem> mList;
	private int mImageSize;

	public GridImageAdapter(Context context, BlogGridView gridView, ArrayList<ImageItem> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mGridView = gridView;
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
		ImageView image;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.blog_image_preview_item, parent, false);
			image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}

		String path = mList.get(position).getThumbnailPath();
		if ("default".equals(path)) {
			image.setTag(null);
			image.setImageResource(R.drawable.photo_new);
		} else {
			// The loader finds the view again by this tag when the thumbnail has been read.
			image.setTag(path);
			PublishMicroBlogActivity.sImageLoader.loadImage(image, mGridView, path, null,
					mImageSize, mImageSize, R.drawable.loading9, true);
		}
		return convertView;
	}
}
