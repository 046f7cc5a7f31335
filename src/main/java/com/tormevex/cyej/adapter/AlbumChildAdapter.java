package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.util.ArrayList;

/**
 * Thumbnails of one album folder. A cell is checked while its thumbnail path is in
 * PublishMicroBlogActivity.sImgDataTempMap; the screen toggles it on item click.
 */
public class AlbumChildAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private GridView mGridView;
	private ArrayList<ImageItem> mList;
	private int mImageSize;
	private boolean mIsLoad = true;

	static class ViewHolder {
		ImageView image;
		CheckBox check;
	}

	public AlbumChildAdapter(Context context, GridView gridView, ArrayList<ImageItem> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mGridView = gridView;
		mList = list;
		mImageSize = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	/**
	 * Thumbnails are read from storage only while this is true, that is while the grid is not
	 * being dragged.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.album_child_griditem, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			// The cell click does the toggling, so the box itself takes no touches.
			holder.check.setClickable(false);
			holder.check.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = mList.get(position).getThumbnailPath();
		holder.image.setTag(path);
		PublishMicroBlogActivity.sImageLoader.loadImage(holder.image, mGridView, path, null,
				mImageSize, mImageSize, R.drawable.loading9, mIsLoad);
		holder.check.setChecked(PublishMicroBlogActivity.sImgDataTempMap.containsKey(path));
		return convertView;
	}
}
