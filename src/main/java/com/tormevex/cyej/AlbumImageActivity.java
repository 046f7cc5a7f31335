package com.tormevex.cyej;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.tormevex.cyej.utils.PagerImageLoader;
import com.tormevex.cyej.vo.ImageItem;

/**
 * One page of AlbumImagePagerActivity: the full picture of the "imageItem" extra, read from the
 * phone through the pager's loader.
 */
public class AlbumImageActivity extends CommonActivity {

	private ImageView mImageView;
	private PagerImageLoader mPagerImageLoader;
	private String mKey;

	/** The loader announces a loaded picture with a broadcast whose action is its key. */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showImage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagepreview);
		mImageView = (ImageView) findViewById(R.id.imagepreview);
		mPagerImageLoader = getPagerImageLoader();
		ImageItem item = (ImageItem) getIntent().getSerializableExtra("imageItem");
		if (item != null) {
			mKey = item.getImagePath();
			if (!showImage()) {
				registerReceiver(mReceiver, new IntentFilter(mKey));
				mPagerImageLoader.loadImage(this, mImageView, mKey, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// Not registered: the picture was in the cache already.
		}
	}

	protected PagerImageLoader getPagerImageLoader() {
		return ((AlbumImagePagerActivity) getParent()).publicPagerImageLoader;
	}

	private boolean showImage() {
		Bitmap bitmap = mPagerImageLoader.getBitmapFromCache(mKey);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		}
		return bitmap != null;
	}
}
