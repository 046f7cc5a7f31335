/*
 * Shows the images of one album in a grid where the user picks up to nine for a post. Picks are
 * stored in PublishMicroBlogActivity.sImgDataTempMap, which the preview and publish screens also
 * read. If the "imageList" extra is missing, the activity finishes before setting any layout. A
 * receiver registered in initialize closes the screen on imgCheckedTag and refreshes the count and
 * grid on imgDelPreviewTag; onDestroy unregisters it.
 */
package com.tormevex.cyej;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.cyej.adapter.AlbumChildAdapter;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.util.ArrayList;

/**
 * 
 * @功能描述: 图片相册子目录
 */

public class AlbumChildActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Album images in grid order; a click position indexes this list directly.
	 */
	private ArrayList<ImageItem> mImageItemList;
	private AlbumChildAdapter mAdapter;
	private GridView mGridView;
	private Button mPreview;
	
	private String mName;
	private TextView mNameTv;
	
	private AlbumChildReceiver mReceiver;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		// Without an image list the screen finishes at once, so mReceiver stays null.
		if(mImageItemList == null) {
			finish();
		} else {
			setContentView(R.layout.album_child);
			initialize();
			initView();
			initListener();
			initData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard covers the early finish in onCreate, where no receiver was ever registered.
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	/**
	 * 获取intent数据
	 */
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Intent intent = getIntent();
		if(intent != null) {
			mImageItemList = (ArrayList<ImageItem>) intent.getSerializableExtra("imageList");
			mName = intent.getStringExtra("name");
		}
	}
	
	/**
	 * 注册广播接收器
	 */
	private void initialize() {
		mContext = this;
		mReceiver = new AlbumChildReceiver(this);
		mReceiver.registerAction(CYEJUtils.imgCheckedTag);
		mReceiver.registerAction(CYEJUtils.imgDelPreviewTag);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mNameTv = (TextView) findViewById(R.id.name);
		mPreview = (Button) findViewById(R.id.preview);
		mGridView = (GridView) findViewById(R.id.gridview);
		
		if(!TextUtils.isEmpty(mName)) {
			mNameTv.setText(mName);
		}
		// The preview button reflects any picks made earlier, because the shared map outlives this
		// screen.
		setPreviewCount();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(this);
		mPreview.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.finish).setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mAdapter = new AlbumChildAdapter(mContext, mGridView, mImageItemList);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The cell's checkbox decides the action. A checked cell is always removed from the map,
		// which is keyed by thumbnail path with the full image path as value. An unchecked cell is
		// added only while fewer than nine are picked; with nine already picked, a toast is shown
		// and nothing changes.
		ImageItem imageItem = mImageItemList.get(position);
		CheckBox ck = (CheckBox) view.findViewById(R.id.check);
		if(ck.isChecked()) {
			PublishMicroBlogActivity.sImgDataTempMap.remove(imageItem.getThumbnailPath());
			ck.setChecked(false);
		} else if(PublishMicroBlogActivity.sImgDataTempMap.size() < 9) {
			PublishMicroBlogActivity.sImgDataTempMap.put(imageItem.getThumbnailPath(), imageItem.getImagePath());
			ck.setChecked(true);
		} else {
			ImeUtil.showToast(this, R.string.img_count, 2000);
		}
		setPreviewCount();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back :
				finish();
				break;
			// Cancel clears every shared pick collection, then falls through to finish, so the
			// same imgCheckedTag broadcast tells the other screens to refresh and close.
			case R.id.cancel :
				clearCheckedImage();
				// 清空后继续执行“完成”的逻辑
			case R.id.finish :
				Intent intent = new Intent(CYEJUtils.imgCheckedTag);
				sendBroadcast(intent);
				finish();
				break;
			case R.id.preview :
				// Preview opens only when at least one image is picked.
				if(PublishMicroBlogActivity.sImgDataTempMap.size() > 0) {
					intent = new Intent(mContext, AlbumImagePagerActivity.class);
					startActivity(intent);
				}
				break;
		}
	}
	
	/**
	 * 清空已选中的图片
	 */
	private void clearCheckedImage() {
		PublishMicroBlogActivity.sImgDataTempMap.clear();
		PublishMicroBlogActivity.sImgDataMap.clear();
		PublishMicroBlogActivity.sImgDataList.clear();
	}
	
	/**
	 * 设置可预览的图片数量
	 */
	private void setPreviewCount() {
		// With three picks the button is drawn in white and shows the preview_count text formatted
		// with 3; with none, it shows the plain preview text in the dimmer color.
		if(PublishMicroBlogActivity.sImgDataTempMap.size() > 0) {
			mPreview.setTextColor(getResources().getColor(R.color.white));
			mPreview.setText(String.format(getResources().getString(R.string.preview_count),
					PublishMicroBlogActivity.sImgDataTempMap.size()));
		} else {
			mPreview.setTextColor(getResources().getColor(R.color.image_preview));
			mPreview.setText(getResources().getString(R.string.preview));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading stops while a finger drags the grid and resumes when scrolling stops, and the
		// redraw then fills in the cells that were skipped. A fling leaves the load state
		// unchanged.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mAdapter.setLoadState(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mAdapter.setLoadState(true);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}
	
	/**
	 * 相册子目录广播
	 * 
	 */
	public class AlbumChildReceiver extends BroadcastReceiver {
		Context context;

		public AlbumChildReceiver(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			// Registers with the context passed to the constructor, which is this activity, so
			// each registerAction call adds a filter for one more action.
			context.registerReceiver(this, new IntentFilter(action));
		}

		public void onReceive(Context context, Intent intent) {
			// A completed or cancelled selection closes this screen, and a deletion in the preview
			// refreshes the count and the checkboxes.
			if (intent.getAction().equals(CYEJUtils.imgCheckedTag)) { // 选中图片
				finish();
			} else if(intent.getAction().equals(CYEJUtils.imgDelPreviewTag)) { // 预览图片时，点击“删除”按钮后
				setPreviewCount(); // 设置可预览的图片数量
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
