/*
 * Supplies an endless strip of full-width banner images for a MyGallery. The count is effectively
 * unbounded, and each position wraps onto mList with a modulo, so scrolling never reaches an end.
 * The constructor sizes every image from the screen width, and setGallery and setTextView attach
 * the gallery and an optional title view. getView builds or reuses an ImageView, passes it to the
 * shared image loader, and writes the title of the wrapped item just before the current one.
 */
package com.tormevex.cyej.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.MyGallery;
import com.tormevex.cyej.vo.AdvObject;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private MyGallery mGallery;
	private CommonActivity mContext;
	private ArrayList<AdvObject> mList;
	private TextView mTitle;
	private int mImageHeight;
	private int mImagewidth;

	public int isSecong = 0;
	private ImageView mTempView;

	public GalleryAdapter(Context context, ArrayList list) {
		mContext = (CommonActivity) context;
		this.mList = list;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height is about 5/12 of the width: on a 1080-pixel-wide screen, 1080 * 0.416666 =
		// 449.999, which truncates to 449.
		mImageHeight = (int) (dm.widthPixels * 0.416666);
		mImagewidth = dm.widthPixels;

	}

	public void setGallery(MyGallery gallery) {
		this.mGallery = gallery;
	}

	public void setTextView(TextView title) {
		this.mTitle = title;
	}

	@Override
	public int getCount() {
		// 无限循环轮播
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// mList must be non-empty, because with size 0 the modulo divides by zero and throws
		// ArithmeticException. With 4 items, position 9 maps to item 1.
		final AdvObject ao = mList.get(position % mList.size());
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new Gallery.LayoutParams(mImagewidth,mImageHeight));
			convertView = image;
			holder.image = (ImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setImage(holder.image, ao);

		// 标题取前一项
		int ptn = (position % mList.size()) - 1;
		// Wraps backward: with 4 items, position 8 maps to item 0, so ptn becomes -1 and is reset
		// to 3, the last item.
		if (ptn < 0) {
			ptn = mList.size() - 1;
		}
			// The title view is optional, so nothing is written until setTextView supplies one; an
			// item with a null title leaves the previous text in place.
			if (null != mTitle) {
				AdvObject to1 = mList.get(ptn);
				if (null != to1 && to1.getTitle() != null) {
					mTitle.setText(to1.getTitle());
				}
			}
		return convertView;
	}

	private void setImage(final ImageView imageView, final AdvObject ao) {
		final String key = ao.getAdvid();
		// The item's advid serves both as the view's tag and as the key passed to the loader,
		// together with the image path, Main.sScreenWidth and bg_big.
		imageView.setTag(key);
		Main.sBlogHallGalleryImageLoader.loadImage(imageView, mGallery, key,
				ao.getImagepath(), Main.sScreenWidth, 0, R.drawable.bg_big,
				true);

	}


	private static class ViewHolder {
		ImageView image;
	}

}
