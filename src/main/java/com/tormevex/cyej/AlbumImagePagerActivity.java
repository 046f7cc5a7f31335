/*
 * Previews the images in the shared temporary selection map in a swipeable pager, one page per
 * image, each page being the window of an embedded AlbumImageActivity. The page list and the image
 * list are kept index-aligned, so deleting the current page removes the same index from both and
 * refreshes the adapter. Deleting removes the image's thumbnail key from the temporary map and
 * broadcasts the preview-delete action. Confirming broadcasts the image-checked action, which also
 * closes the bucket list screen, then closes this one.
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
import java.util.Iterator;
import java.util.Map;

public class AlbumImagePagerActivity extends CommonActivity implements
		View.OnClickListener {

	private TextView mIndicator;
	private Button mConfirm;
	/**
	 * Not assigned in this class, so the pager opens on page 0 and the indicator starts at 1.
	 */
	private int mIndex;
	public ImageViewPager mViewPager;
	private ArrayList<View> mViewList;
	private ArrayList<ImageItem> mImageItemList;
	public PagerImageLoader publicPagerImageLoader;
	private String mWeiboImgPath = "/cyej/images/weibo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_image_pager);
		initialize();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		publicPagerImageLoader.clearCache();
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		mViewList = new ArrayList<View>();
		publicPagerImageLoader = new PagerImageLoader(mWeiboImgPath);
		mImageItemList = initImageCount();
	}

	/**
	 * 初始化缩略图
	 * 
	 * @return
	 */
	private ArrayList<ImageItem> initImageCount() {
		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
		// Each key is a thumbnail path and its value the full image path; the pages follow the
		// map's iteration order.
		Iterator<Map.Entry<String, String>> iterator = PublishMicroBlogActivity.sImgDataTempMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String thumbnailPath = entry.getKey();
			String imagePath = entry.getValue();
			ImageItem imageItem = new ImageItem();
			imageItem.setThumbnailPath(thumbnailPath);
			imageItem.setImagePath(imagePath);
			imageItems.add(imageItem);
		}
		return imageItems;
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		mViewPager = (ImageViewPager) findViewById(R.id.pager);
		mIndicator = (TextView) findViewById(R.id.indicator);
		mConfirm = (Button) findViewById(R.id.confirm);
		initViewPager();
		setIndicator(mIndex);
		setConfirmCount();
	}

	/**
	 * 初始化ImageViewPager
	 */
	private void initViewPager() {
		for (int i = 0; i < mImageItemList.size(); i++) {
			Intent intent = new Intent(this, AlbumImageActivity.class);
			intent.putExtra("imageItem", mImageItemList.get(i));
			// Each page's embedded activity gets its index as its id, and all pages are built up
			// front rather than on demand.
			View view = getLocalActivityManager()
					.startActivity(Integer.toString(i), intent).getDecorView();
			mViewList.add(view);
		}

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(mIndex);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		mConfirm.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.del).setOnClickListener(this);
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position));
			return mViewList.get(position);
		}

		// 这里返回POSITION_NONE表示这里的界面不缓存可以重新加载
		@Override
		public int getItemPosition(Object object) {
			// This is what lets delImage drop a page: after notifyDataSetChanged every page is
			// looked up again and the removed view goes away.
			return POSITION_NONE;
		};

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.confirm:
			// Broadcast before finishing, so the bucket list receiver closes that screen as this
			// one closes.
			Intent intent = new Intent(CYEJUtils.imgCheckedTag);
			sendBroadcast(intent);
			finish();
			break;

		case R.id.del:
			delImage(mViewPager.getCurrentItem());
			break;

		default:
			break;
		}
	}

	/**
	 * 设置指示器
	 * 
	 * @param index
	 */
	private void setIndicator(int index) {
		// The index is zero-based and shown one-based with the total, so index 0 of 3 images reads
		// as 1 and 3.
		mIndicator.setText(String.format(
				getResources().getString(R.string.viewpager_indicator),
				index + 1, mImageItemList.size()));
	}

	/**
	 * 设置选中图片数量
	 */
	private void setConfirmCount() {
		if (mImageItemList.size() > 0) {
			mConfirm.setTextColor(getResources().getColor(R.color.white));
			// The count comes from the temporary map, not mImageItemList, so it reflects the
			// selection itself.
			mConfirm.setText(String.format(
					getResources().getString(R.string.confirm_count),
					PublishMicroBlogActivity.sImgDataTempMap.size()));
		} else {
			mConfirm.setTextColor(getResources().getColor(R.color.image_preview));
			mConfirm.setText(getResources().getString(R.string.confirm));
		}
	}

	/**
	 * 删除当前缩略图
	 * 
	 * @param currentItem
	 */
	private void delImage(int currentItem) {
		String thumbnailPath = mImageItemList.get(currentItem)
				.getThumbnailPath();
		// The map entry and the broadcast happen even when this is the last image, before the
		// screen closes below.
		PublishMicroBlogActivity.sImgDataTempMap.remove(thumbnailPath);
		// 删除缩略图数据后，同步预览页面
		Intent intent = new Intent(CYEJUtils.imgDelPreviewTag);
		sendBroadcast(intent);
		if (mImageItemList.size() > 1) {
			// Both lists lose the same index to stay aligned with the pager pages.
			mImageItemList.remove(currentItem);
			mViewList.remove(currentItem);
			mPagerAdapter.notifyDataSetChanged();
			setConfirmCount();
			// When the last page is deleted the pager shows the new last page. For example, with 3
			// images, deleting index 2 leaves 2, and 2 >= 2 gives index 1, shown as 2 of 2.
			setIndicator(currentItem >= mImageItemList.size() ? currentItem - 1
					: currentItem);
		} else if (mImageItemList.size() <= 1) {
			// Reached when the only remaining image was deleted, so no empty pager is shown.
			finish();
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the newly selected page index.
			setIndicator(arg0);
		}
	}
}
