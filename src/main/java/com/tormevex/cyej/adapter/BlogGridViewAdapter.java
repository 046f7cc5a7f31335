/*
 * Fills a blog post's thumbnail grid. Each cell loads its thumbnail through Main.sBlogImageLoader,
 * sized from the screen, and the parent BlogBaseAdapter's load state is passed along with it.
 * Tapping a cell opens BlogImagePagerActivity with the whole image list and the tapped index.
 */
package com.tormevex.cyej.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormevex.cyej.BlogImagePagerActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.BlogGridView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.ImageItem;

import java.util.ArrayList;

public class BlogGridViewAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mLayoutInflater;
	
	private BlogBaseAdapter mParentAdapter;
	
	private BlogGridView mBlogGridView;

	public ArrayList<ImageItem> publicList;

	public BlogGridViewAdapter(Context context, BlogBaseAdapter parentAdapter,
			BlogGridView gridView,
			ArrayList<ImageItem> arrayList) {
		mContext = context;

		mLayoutInflater = LayoutInflater.from(mContext);
		
		mParentAdapter = parentAdapter;
		
		mBlogGridView = gridView;

		publicList = arrayList;
	}

	@Override
	public int getCount() {

		return publicList.size();
	}

	@Override
	public Object getItem(int position) {

		return publicList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		final ImageItem imageItem = (ImageItem) publicList.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.blog_griditem,
					parent, false);

			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setImage(holder.img, 			
				imageItem.getThumbnailName(),
				imageItem.getThumbnailUrl(),
				imageItem.getThumbnailPath());
		
		// The listener is set again on every bind, so a recycled cell opens the image at its new
		// position. The full list is passed so the pager can move through all the images.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						BlogImagePagerActivity.class);
				intent.putExtra("imageList", publicList);
				intent.putExtra("index", index);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * The cache key is the thumbnail path when it is set, otherwise the thumbnail name without its
	 * extension, so abc.jpg gives abc. In that case the name must contain a dot, because
	 * lastIndexOf returns -1 without one and substring then throws.
	 */
	private void setImage(
			ImageView imageView, String thumName, 
			String thumUrl, String thumPath) {
		String key;
		
		if(TextUtils.isEmpty(thumPath)) {
			key = thumName.substring(0, thumName.lastIndexOf("."));
		} else {
			key = thumPath;
		}
		
		// The key is stored on the view, so a recycled view carries the key of the image now bound
		// to it.
		imageView.setTag(key);
		
		// The target size is a third of the screen width by a quarter of the height below the
		// title bar. On a 1080 by 1920 screen with a 120 px title, that is 360 by 450.
		Main.sBlogImageLoader.loadImage(
				imageView, mBlogGridView, key,
				thumUrl, 
				Main.sScreenWidth / 3,
				(Main.sScreenHeight - CYEJUtils.sTitleHeight) / 4,
				R.drawable.loading9,
				mParentAdapter.getLoadState());
	}

	static class ViewHolder {

		ImageView img;

	}

}
