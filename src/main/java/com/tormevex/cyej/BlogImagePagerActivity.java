/*
 * Shows a swipeable pager of images passed in the intent as a serialized list, opening at the
 * position given by the "index" extra. Each page is the window decor view of an ImageActivity
 * hosted through the local activity manager, and every page is built up front in initViewPager. A
 * numeric indicator is set once in initView and then kept in step by GuidePageChangeListener.
 * Saving looks up publicPagerBitmap under the current position as a string, which is the same
 * string each page receives as its "index" extra. It then derives a file name from the item,
 * checks card state and free space, and writes a PNG under the external download folder.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormevex.cyej.selfview.ImageViewPager;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.PagerImageLoader;
import com.tormevex.cyej.vo.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class BlogImagePagerActivity extends CommonActivity  implements View.OnClickListener{
	/** 图片数据 	*/
	private ArrayList<ImageItem> mImageItemList;
	/** 当前图片位置 	*/
	private int mIndex;
	/** viewPager 	*/
	public ImageViewPager mViewPager;   
	/** viewPager数据	*/
    private ArrayList<View> mViewList;
    /** 带数字的指示器	*/
    private TextView mIndicator;
    
	/** 共用的viewPager中的图片图片下载加载类  */
	public PagerImageLoader publicPagerImageLoader;
	/** ImageActivity展示的图片的bitmap值  */
	public HashMap<String, Bitmap> publicPagerBitmap;
	/** 微博图片存储路径	*/
	private final String mWeiboImgPath = "/cyej/images/weibo";
	/** 默认图片存储路径	*/
	private final String mSaveImagePath = Environment.getExternalStorageDirectory() + "/cyej/down/images";

	/** 存储卡状态	*/
	private StatFs mStatFs;
	
	/**
	 * 点击响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 回退
		case R.id.back:
			finish();
			break;
		// 保存图片
		case R.id.save:
			saveImage();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取intent中传递的数据
		getIntentData();
		// Without an image list the activity finishes before any layout or view setup, because
		// initView and initViewPager both dereference mImageItemList.
		if (mImageItemList == null){
			finish();
		} else {
			// 加载布局
			setContentView(R.layout.blog_image_pager);
			// 初始化数据
			initialize();
			// 初始化控件 
			initView();
			// 初始化控件监听事件
			initListener();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is null when onCreate finished early on a missing list, so the check guards
		// that path.
		if (publicPagerImageLoader != null) {
			publicPagerImageLoader.clearCache();
		}
	}
	
	/**
	 * <li>方法名：getIntentData</li>
	 * <li>@return void</li>
	 * <li>功能说明：获取intent中传递的数据</li>
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		if (intent != null) {
			// 图片数据
			mImageItemList = (ArrayList<ImageItem>) intent.getSerializableExtra("imageList");
			// 当前图片位置
			mIndex = intent.getIntExtra("index", 0);
		}
	}
		
	/**
	 * <li>方法名：initialize</li>
	 * <li>@return void</li>
	 * <li>功能说明：初始化数据</li>
	 */
	private void initialize(){
		// 初始化viewPager数据。
        mViewList = new ArrayList<View>();
        // 图片下载加载类
    	publicPagerImageLoader = new PagerImageLoader(mWeiboImgPath);
    	// 初始化
    	publicPagerBitmap = new HashMap<String, Bitmap>();
    	// 存储空间状态
    	mStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
	}
	
	
	/**
	 * <li>方法名：initView</li>
	 * <li>@return void</li>
	 * <li>功能说明：初始化控件 </li>
	 */
	private void initView(){
		// viewPager控件
        mViewPager = (ImageViewPager) findViewById(R.id.pager);
        // 指示器 
        mIndicator = (TextView) findViewById(R.id.indicator);
        // 初次加载指示器显示
        setIndicator(mIndex);
        // 初始化viewPager
        initViewPager();
	}
	
	 /**
	 * <li>方法名：initViewPager</li>
	 * <li>@return void</li>
	 * <li>功能说明：初始化viewpager</li>
	 */
	private void initViewPager(){
		// Every page starts its own ImageActivity with id Integer.toString(i), so position 2 is
		// started as "2" and also receives "2" as its index extra.
		for (int i = 0; i < mImageItemList.size(); i ++) {
			Intent intent = new Intent(this, ImageActivity.class);
			intent.putExtra("index", Integer.toString(i));
			intent.putExtra("imageItem", mImageItemList.get(i));
	        // The started activity's decor view becomes the page view, and the adapter only adds
	        // and removes these stored views.
	        View view = getLocalActivityManager().startActivity(Integer.toString(i), intent).getDecorView();
	        mViewList.add(view);
		}
        // 数据适配器 
        mViewPager.setAdapter(mPagerAdapter);
        // 初始化ViewPage
        mViewPager.setCurrentItem(mIndex);
        // 设置viewPager的状态变化监听事件
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	/**
	 * <li>方法名：initListener</li>
	 * <li>@return void</li>
	 * <li>功能说明：初始化控件事件</li>
	 */
	private void initListener(){
		// 回退按钮监听事件
		findViewById(R.id.back).setOnClickListener(this);
		// 保存按钮监听事件
		findViewById(R.id.save).setOnClickListener(this);
	}


	/**
	 * <li>方法名：setIndicator</li>
	 * <li>@param position void</li>
	 * <li>功能说明：设置指示器</li>
	 */
	private void setIndicator(int position){
		// Positions are zero-based but shown one-based: position 2 in a list of 5 passes 3 and 5
		// to the format string.
		mIndicator.setText(String.format(getResources().getString(R.string.viewpager_indicator), position + 1, mImageItemList.size()));
	}


	/**
	 * <li>方法名：saveImage</li>
	 * <li>功能说明：保存微博图片</li>
	 */
	private void saveImage(){
		// 当前图片的位置
		int index = mViewPager.getCurrentItem();
		// 当前显示图片
		Bitmap defaultImage = publicPagerBitmap.get(Integer.toString(index));
		// A missing bitmap for the current key means the page has not stored its image yet, so
		// nothing is written.
		if (defaultImage == null) {
			ImeUtil.showToast(this, "原图尚未下载", 2000);
		} else {
			// 图片连接
			ImageItem item = mImageItemList.get(index);
			String imageUrl = null;
			String imageName = null;
			if (item != null) {
				// 微博图片路径
				imageUrl = item.getImagePath();
				// The name is the last path segment of the image path, for example ".../a/b.jpg"
				// gives "b.jpg". An empty path falls back to the item's own name. A null item
				// leaves the name null, which ends in the failure toast.
				if (TextUtils.isEmpty(imageUrl)) {
					imageName = item.getImageName();
				} else {
					// 图片名称
					imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				}
			}
			if (!TextUtils.isEmpty(imageName)) {
				// 保存图片到sdcard
				saveImageToSdCard(defaultImage, imageName);
			} else {
				ImeUtil.showToast(this, R.string.pic_save_fail, 2000);
			}
		}
	}

	
	/**
	 * <li>方法名：saveImageToSdCard</li>
	 * <li>@param bimap
	 * <li>@param fileName void</li>
	 * <li>功能说明：保存图片到sdcard</li>
	 */
	private void saveImageToSdCard(Bitmap bimap, String fileName){
		//创建文件并保存
		try {
			// Both a mounted card and enough free space are required, and the else branch shows
			// the same low-space toast when the card is not mounted.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
					&& getFreeSpaceOnMemory(bimap)){
				File file = null;
				// SDCard路径
				File dirPath = new File(mSaveImagePath);
				if(!dirPath.exists()) {
					dirPath.mkdirs();
				}
				// An existing file of the same name is not an error: createNewFile then returns
				// false and FileOutputStream overwrites it.
				file = new File(mSaveImagePath + "/" + fileName);

				file.createNewFile();

				OutputStream outStream=new FileOutputStream(file);
				// The finally block closes the stream even if compress throws, and the outer catch
				// turns any failure into the save-failed toast.
				try {
					// 压缩图片
					bimap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				ImeUtil.showToast(this, R.string.pic_save, 2000);
			}else
				ImeUtil.showToast(this, "存储卡剩余空间不足", 2000);
		} catch (Exception e) {
			ImeUtil.showToast(this, R.string.pic_save_fail, 2000);
		}	
	}
	
	private boolean getFreeSpaceOnMemory(Bitmap bitmap){
		// Free bytes are available blocks times block size, cast to long first so large cards do
		// not overflow int. They must exceed the bitmap's raw size plus a 10 MiB margin. For
		// example, 4000 row bytes by 800 rows gives 3,200,000 bytes, plus 10,485,760, so more than
		// 13,685,760 bytes are needed.
		return Math.abs((long) mStatFs.getAvailableBlocks()* mStatFs.getBlockSize()) > bitmap.getRowBytes() * bitmap.getHeight() + 10 * 1024 * 1024;
	}
	
	
	// 引导页更改事件监听类
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	
		@Override
		public void onPageSelected(int index) {
			// 设置指示器
			setIndicator(index);
		}
	}

	
	// viewpager的适配器
    private PagerAdapter mPagerAdapter = new PagerAdapter(){

		// The page objects are the stored views themselves, so the key test is identity.
		// destroyItem detaches a view but keeps it in mViewList, so instantiateItem can add the
		// same view back later.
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
			((ViewPager)container).removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mViewList.get(position));
			return mViewList.get(position);
		}
    	
    };
}
