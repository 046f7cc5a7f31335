package com.tormevex.cyej;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.vo.ImageItem;

/**
 * One page of BlogImagePagerActivity: a post's picture at full size. A picture still on the phone
 * (a post being sent) is read from its path; any other is downloaded by its name. Once shown, the
 * bitmap goes into the pager's publicPagerBitmap under this page's "index", for saving.
 */
public class ImageActivity extends CommonActivity {

	private ImageView mImageView;
	private BlogImagePagerActivity mPager;
	private String mIndex;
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
		setContentView(R.layout.image);
		mImageView = (ImageView) findViewById(R.id.image);
		mPager = (BlogImagePagerActivity) getParent();
		mIndex = getIntent().getStringExtra("index");
		ImageItem item = (ImageItem) getIntent().getSerializableExtra("imageItem");
		if (item != null) {
			String url = null;
			if (TextUtils.isEmpty(item.getImagePath())) {
				mKey = item.getImageName();
				url = ConstantData.BLOG_IMAGE_URL + mKey;
			} else {
				mKey = item.getImagePath();
			}
			if (!showImage()) {
				registerReceiver(mReceiver, new IntentFilter(mKey));
				mPager.publicPagerImageLoader.loadImage(this, mImageView, mKey, url);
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

	private boolean showImage() {
		Bitmap bitmap = mPager.publicPagerImageLoader.getBitmapFromCache(mKey);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
			mPager.publicPagerBitmap.put(mIndex, bitmap);
		}
		return bitmap != null;
	}
}
