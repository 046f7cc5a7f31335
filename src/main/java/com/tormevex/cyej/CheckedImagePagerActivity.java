/*
 * Previews the images passed in the imageList extra, one page per image, starting at the index
 * extra. Each page is the decor view of a CheckedImageActivity started through the local activity
 * manager. These views sit in mViewList in the same order as mImageItemList, so the two lists must
 * always be changed together. Deleting a page removes its thumbnail key from
 * PublishMicroBlogActivity.sImgDataMap and broadcasts that key under CYEJUtils.imgDelTag. The
 * confirm button shows the shared map's size.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormevex.cyej.selfview.ImageViewPager;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.PagerImageLoader;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.util.ArrayList;

public class CheckedImagePagerActivity extends CommonActivity  implements
View.OnClickListener{
	private ArrayList<ImageItem> mImageItemList;
	private int mIndex;
	public ImageViewPager mViewPager;
	private ArrayList<View> mViewList;
	public PagerImageLoader publicPagerImageLoader;
	private TextView mIndicator;
	private Button mConfirm;
	private String mWeiboImgPath = "/cyej/images/weibo";
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
		case R.id.confirm:
			finish();
			break;
		case R.id.del:
			int currentItem = mViewPager.getCurrentItem();
			delImage(currentItem);
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		// With no list in the intent, the screen closes before any layout is set.
		if(mImageItemList == null) {
			finish();
		} else {
			setContentView(R.layout.album_image_pager);
			initialize();
			initView();
			initListener();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null when onCreate closed early, so the cache is cleared only if the loader was made.
		if(publicPagerImageLoader != null) {
			publicPagerImageLoader.clearCache();
		}
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		if(intent != null) {
			// The extra must be an ArrayList of ImageItem for this cast to work; index defaults to
			// 0.
			mImageItemList = (ArrayList<ImageItem>)intent.getSerializableExtra("imageList");
			mIndex = intent.getIntExtra("index", 0);
		}
	}
	
	private void initialize() {
		mViewList = new ArrayList<View>();
		publicPagerImageLoader = new PagerImageLoader(mWeiboImgPath);
		
	}
	
	private void initView() {
		mViewPager = (ImageViewPager) findViewById(R.id.pager);
		mIndicator = (TextView) findViewById(R.id.indicator);
		mConfirm = (Button) findViewById(R.id.confirm);
		
		initViewPager();
		setIndicator(mIndex);
		setConfirmCount();
	}

	private void initViewPager() {
		for(int i=0; i<mImageItemList.size(); i++) {
			Intent intent = new Intent(CheckedImagePagerActivity.this,  
					CheckedImageActivity.class);  
			intent.putExtra("imageItem", mImageItemList.get(i));
		    // Each embedded activity is keyed by its page index as a string, and only its window's
		    // decor view is kept as the page.
		    View view =getLocalActivityManager().startActivity(Integer.toString(i),intent).getDecorView();
			mViewList.add(view);
		}
		
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(mIndex);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener()); 
	}
	
	/**
	 * Pages are the prebuilt views in mViewList, added to and removed from the pager as it asks,
	 * so the page count follows that list.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getCount() {
			return mViewList.size();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mViewList.get(position));
			return mViewList.get(position);
			}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;//数据改变时重新创建所有页面
		}
		};
	
	/**
	 * 定义一个ViewPager页面管理器，用来捕获页面的切换事件
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			setIndicator(arg0);
		}
		}
	
	private void initListener() {
		mConfirm.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.del).setOnClickListener(this);
	}

	private void setIndicator(int index) {
		// Shown one-based: index 0 of 3 images passes 1 and 3 to the format string.
		mIndicator.setText(String.format(getResources().getString(R.string.viewpager_indicator),(index+1),mImageItemList.size() ));
	}
	
	private void setConfirmCount() {
		// The count shown is the shared map's size, not the size of this screen's list.
		if(mImageItemList.size() > 0) {
			mConfirm.setTextColor(getResources().getColor(R.color.white));
			mConfirm.setText(String.format( getResources().getString(R.string.confirm_count),PublishMicroBlogActivity.sImgDataMap.size()));
		} else {
			mConfirm.setTextColor(getResources().getColor(R.color.image_preview));
			mConfirm.setText(getResources().getString(R.string.confirm));
		}
	}
	
	/**
	 * Removes the key and broadcasts the deletion first, then either drops the page or closes the
	 * screen when it held the last image.
	 */
	private void delImage(int currentItem) {
		String key = mImageItemList.get(currentItem).getThumbnailPath();
		PublishMicroBlogActivity.sImgDataMap.remove(key);
		Intent intent = new Intent(CYEJUtils.imgDelTag);
		intent.putExtra("thumbnailPath", key);
		sendBroadcast(intent);
		
		if(mImageItemList.size() > 1) {
			mImageItemList.remove(currentItem);
			mViewList.remove(currentItem);
			mPagerAdapter.notifyDataSetChanged();
			this.setConfirmCount();
			// If the removed page was the last one, the indicator steps back: deleting index 2 of
			// 3 leaves 2 items and shows index 1.
			currentItem = currentItem >= mImageItemList.size() ? currentItem-1:currentItem;
			setIndicator(currentItem);
		} else if(mImageItemList.size() <= 1) {
			finish();
		}
	}
}
