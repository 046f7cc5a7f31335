/*
 * Shows the device's image buckets as a list and opens AlbumChildActivity for the tapped bucket,
 * passing its name and image list. Before loading, it copies the publish screen's committed image
 * selection into the shared temporary map, so later screens edit a copy. A receiver registered at
 * creation closes this screen when a broadcast with the image-checked action arrives, and it is
 * unregistered in onDestroy.
 */
package com.tormevex.cyej;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.cyej.adapter.AlbumGroupAdapter;
import com.tormevex.cyej.utils.AlbumHelper;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.ImageBucketBean;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.util.ArrayList;

public class AlbumGroupActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;
	private AlbumHelper mAlbumHelper;
	private ListView mListView;
	private ArrayList<ImageBucketBean> mBucketList;
	private AlbumGroupReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_group);
		initialize();
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		this.mContext = this;
		mAlbumHelper = AlbumHelper.getInstance();
		mAlbumHelper.init(mContext);
		mBucketList = new ArrayList<ImageBucketBean>();
		mReceiver = new AlbumGroupReceiver(this);
		// Registration happens during onCreate, so the receiver is live for the whole lifetime
		// until onDestroy unregisters it.
		mReceiver.registerAction(CYEJUtils.imgCheckedTag);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.image_lv);
	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Clearing first makes the temporary map an exact copy of sImgDataMap, so entries left
		// over from an earlier visit do not survive into this one.
		PublishMicroBlogActivity.sImgDataTempMap.clear();
		PublishMicroBlogActivity.sImgDataTempMap
				.putAll(PublishMicroBlogActivity.sImgDataMap);
		// The helper is handed the same list object the adapter wraps below, so it must be filled
		// before the adapter is created.
		mAlbumHelper.getImageBucketData(mBucketList);
		AlbumGroupAdapter adapter = new AlbumGroupAdapter(mContext, mListView,
				mBucketList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is given this listener, so any click here closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mBucketList directly, which works because the list view has no
		// header rows added here.
		ImageBucketBean imageBucketBean = mBucketList.get(position);
		Intent intent = new Intent(mContext, AlbumChildActivity.class);
		intent.putExtra("name", imageBucketBean.getName());
		intent.putExtra("imageList", imageBucketBean.getImageList());
		startActivity(intent);
	}

	public class AlbumGroupReceiver extends BroadcastReceiver {

		Context context = null;

		public AlbumGroupReceiver(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			context.registerReceiver(this, new IntentFilter(action));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered for this action only, so the check passes for every
			// broadcast it gets.
			if (intent.getAction().equals(CYEJUtils.imgCheckedTag)) {
				// Calls the enclosing activity's finish, closing the bucket list when the
				// selection is confirmed elsewhere.
				finish();
			}
		}

	}
}
