/*
 * Composes a micro-blog post made of text with smileys and mentions, plus up to IMG_COUNT images
 * in a grid. The grid is backed by the static sImgDataList, which ends with a placeholder item
 * whose thumbnail path is "default" whenever fewer than IMG_COUNT images are chosen; tapping that
 * item opens a camera or album chooser. Camera images come back through onActivityResult, and
 * album checks and deletions come back through ReceiverHandler broadcasts; each is followed by
 * updateGridImg to rebuild the list. The text draft is kept in the "info" preferences under
 * "microcontent". Sending hands a BlogVO both to SendBlogService and to an ordered broadcast.
 */
package com.tormevex.cyej.wxapi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.tormevex.cyej.AlbumGroupActivity;
import com.tormevex.cyej.CheckedImagePagerActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.MentionActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.adapter.GridImageAdapter;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.BlogGridView;
import com.tormevex.cyej.service.SendBlogService;
import com.tormevex.cyej.utils.AlbumHelper;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ExpressionHelper;
import com.tormevex.cyej.utils.ImageLoader;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.vo.TransObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * “微博”模块——发表微博界面
 * 
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class PublishMicroBlogActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	// Request codes for startActivityForResult, matched again in onActivityResult.
	public static final int CAPTURE_CODE = 1;
	public static final int MENTION_CODE = 2;
	
	private CommonActivity mContext = null;	
	private ReceiverHandler mReceiverHandler = null;
	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	private EditText mBlogContent = null;
	private Button mMention = null; //添加提及按钮
	private Button mSend = null;
	private Button mBack = null;
	private Button mExpression = null;
	private ExpressionHelper mExpressionHelper = null;	
	private SmileyParser mSmileyParser = null;
	private BlogGridView mImgGv;
	private GridImageAdapter mImgAdapter;
	private AlbumHelper mAlbumHelper = null;
	// Read from preferences in initialComponents and shown in initialView, so onCreate must call
	// them in that order.
	private String mBlogDraft = ""; // 微博草稿内容	
	// Mention ids returned by MentionActivity. They are passed back to it on each mention tap and
	// copied into the blog's at-aids.
	private String mAllAtid = "";
	// Set to the inserted camera output entry before capture. The entry is deleted if a later
	// result is not OK.
	private Uri mCameraUri = null;

	// Maps each chosen thumbnail path to its full image path. A camera image without a thumbnail
	// maps its path to itself.
	public static HashMap<String, String> sImgDataMap = null;
	// When the imgCheckedTag broadcast arrives, this holds the thumbnail-to-image pairs that are
	// checked now. updateCheckedImgData consumes it.
	public static HashMap<String, String> sImgDataTempMap = null;
	// Scratch list reused by updateGridImg to build the new grid contents.
	private ArrayList<ImageItem> mImgDataTempList = null;
	// initData hands this same instance to GridImageAdapter, so updates clear and refill it in
	// place rather than replacing it.
	public static ArrayList<ImageItem> sImgDataList = null;
	public static ImageLoader sImageLoader = null;

	public static final int IMG_COUNT = 9; //gridview最多显示九张图片

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:				
				// Unlike the back key, the back button saves the draft even while the expression
				// layout is open.
				mEditor.putString("microcontent", mBlogContent.getText().toString());
				mEditor.commit();
				finish();
				break;
				
			case R.id.mention:				
				mExpressionHelper.hideIExpressionLayout();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The empty-string concatenation turns the Editable into a String.
				bundle.putString("content", mBlogContent.getText()+"");
				bundle.putString("atid", mAllAtid);
				intent.putExtras(bundle);
				intent.setClass(this, MentionActivity.class);
				startActivityForResult(intent, MENTION_CODE);
				break;
			case R.id.send:
				ImeUtil.hideIme(mContext);
				// The draft is cleared only when the check passes; sendBlog has already called
				// finish() by then.
				if (checkContent()) {
					sendBlog();
					clearBlogDraft();
				}
				break;
				
			case R.id.expression:
				mExpressionHelper.SwitchExpressionLayout();
				Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_btn);
				v.setAnimation(shake);
				break;
				
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImeUtil.hideIme(mContext);
		mExpressionHelper.hideIExpressionLayout();
		// Positions match sImgDataList directly, because the placeholder, when present, is always
		// the last item.
		if (sImgDataList.get(position).getThumbnailPath().equals("default")) 
			showImgSourceDialog();		
		else 
			previewCheckedImg(position);
	}
	
	private void previewCheckedImg(int position) {	
		ArrayList<ImageItem> imageList = new ArrayList<>();
		imageList.addAll(sImgDataList);
		// Drops the trailing placeholder so the pager gets only real images; the index stays valid
		// because the placeholder is last.
		if (imageList.get(imageList.size() - 1).getThumbnailPath().equals("default")) 		
			imageList.remove(imageList.size() - 1);
		Intent intent = new Intent(mContext, CheckedImagePagerActivity.class);
		intent.putExtra("imageList", imageList);
		intent.putExtra("index", position);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Only the first back press is handled here. Repeated back events and every other key go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mExpressionHelper.isShowExpressionLayout()) 
				mExpressionHelper.hideIExpressionLayout();			
			else 
				saveBlogDraft();
			
			isHandled = true;
		}
		else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mExpressionHelper.setExpressionLayoutState(false);
		// Stops a scrolling parent from taking the edit text's touches. Returning false lets the
		// EditText still handle the touch itself.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.publishblog);
		// Resizes the layout above the soft keyboard so the input and image grid stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		initialComponents();
		initialView();	
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One receiver registered under two filters is removed by this single unregisterReceiver
		// call.
		unregisterReceiver(mReceiverHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result deletes a pending camera entry. For a cancelled mention, mCameraUri is
		// normally null, so nothing is deleted.
		if (resultCode != RESULT_OK) {
			if (mCameraUri != null) {
				mAlbumHelper.deleteCameraUri(mCameraUri);
				mCameraUri = null;
			}
		}
		
		else 
		{
			switch (requestCode) {
				case CAPTURE_CODE:
					addCameraImage();
					break;
					
				case MENTION_CODE:
					// On RESULT_OK, MentionActivity is expected to return data. The content is
					// re-parsed so smiley codes show as images.
					String content = data.getStringExtra("content");
					if (null != content) {												
						mBlogContent.setText(CYEJUtils.resolveContent(mContext, mSmileyParser, content));
						CYEJUtils.setEditTextCursorLocation(mBlogContent);
					}
					mAllAtid = data.getStringExtra ("atid");
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} 

	}

	private void addCameraImage() {
		if (mCameraUri != null) {
			String path = mAlbumHelper.getPathByUri(mCameraUri);
			// Cleared here so that a later non-OK result does not delete this saved picture.
			mCameraUri = null;
			if (!TextUtils.isEmpty(path)) {
				String thumbnailPath = mAlbumHelper.getThumbnailByPath(path);
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(path);
				// Without a thumbnail, the full image path also serves as the thumbnail and as the
				// map key.
				if (TextUtils.isEmpty(thumbnailPath)) {
					imageItem.setThumbnailPath(path);
					sImgDataMap.put(path, path);
					sImgDataList.add(imageItem);
				}
				else {
					imageItem.setThumbnailPath(thumbnailPath);
					sImgDataMap.put(thumbnailPath, path);
					sImgDataList.add(imageItem);
				}			
				// The new item was appended after the placeholder, and this rebuild moves the
				// placeholder back to the end. For example, [8 images, default, new] becomes 9
				// images with no placeholder.
				updateGridImg();
			}
		}
	}

	private void initialComponents() {
		mContext = this;	
		mSmileyParser = new SmileyParser(mContext);
		mReceiverHandler = new ReceiverHandler(this);
		// One receiver instance listens for both the checked and deleted actions.
		mReceiverHandler.registerAction(CYEJUtils.imgCheckedTag);
		mReceiverHandler.registerAction(CYEJUtils.imgDelTag);		
		mSharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mBlogDraft = mSharedPreferences.getString("microcontent", "");
		mAlbumHelper = AlbumHelper.getInstance();
		mAlbumHelper.init(mContext);
		sImageLoader = new ImageLoader(mContext);
		// New collections on each creation, so the static lists do not carry images over from an
		// earlier screen.
		sImgDataList = new ArrayList<ImageItem>();
		sImgDataMap = new HashMap<String, String>();
		sImgDataTempMap = new HashMap<String, String>();
		mImgDataTempList = new ArrayList<ImageItem>();
	}

	public void initialView() {
		mBack = (Button) findViewById(R.id.back);				//返回
		mBlogContent = (EditText) findViewById(R.id.blog_content);
		mSend = (Button) findViewById(R.id.send);				//发送
		mMention = (Button) findViewById(R.id.mention);				//提及
		mExpression = (Button) findViewById(R.id.expression);	//添加表情	
		mImgGv = (BlogGridView) findViewById(R.id.img_gv);
		if (!TextUtils.isEmpty(mBlogDraft)) {			
			mBlogContent.setText(CYEJUtils.resolveContent(mContext, mSmileyParser, mBlogDraft));
			CYEJUtils.setEditTextCursorLocation(mBlogContent);
		}

		// Built after mBlogContent is found, because it inserts smileys into that field.
		mExpressionHelper = new ExpressionHelper(this, mBlogContent);
	}

	private void initListener() {
		mImgGv.setOnItemClickListener(this);
		mSend.setOnClickListener(this);
		mMention.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mExpression.setOnClickListener(this);
		mBlogContent.setOnTouchListener(this);
	}

	private void initData() {
		ImageItem imageItem = new ImageItem();
		// The starting placeholder gives the grid its add cell. checkContent and sendBlog treat a
		// list of size 1 as having no images.
		imageItem.setThumbnailPath("default");
		sImgDataList.add(imageItem);

		mImgAdapter = new GridImageAdapter(this, mImgGv, sImgDataList);
		mImgGv.setAdapter(mImgAdapter);
	}	

	private void showImgSourceDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择图片")
				.setItems(new String[] { "相机拍照", "从手机相册选择" }, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
							case 0:
								// The output entry is inserted before the camera starts, so the
								// capture is written there and read back in addCameraImage.
								if (CYEJUtils.isHasSdcard()) {
									mCameraUri = mAlbumHelper.insertCamera();
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
									intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
									startActivityForResult(intent, CAPTURE_CODE);
								} 
								else 		
									ImeUtil.showToast(PublishMicroBlogActivity.this, R.string.noSdcard, 2000);								
								break;
								
							case 1:
								Intent intent = new Intent(PublishMicroBlogActivity.this, AlbumGroupActivity.class);
								// Started without a result code; album choices arrive later
								// through the imgCheckedTag broadcast.
								startActivity(intent);
								break;
								
							default:
								break;
						}

					}
				}).show();
	}

	private void updateGridImg() {
		// Keeps the first IMG_COUNT real images in order, dropping any placeholder wherever it
		// sits, then appends one placeholder if there is room. For example, [a, default, b]
		// becomes [a, b, default].
		mImgDataTempList.clear();
		for (ImageItem imgData : sImgDataList) {
			if (!imgData.getThumbnailPath().equals("default") && mImgDataTempList.size() < IMG_COUNT)
				mImgDataTempList.add(imgData);
		}

		if (mImgDataTempList.size() < IMG_COUNT) {
			ImageItem imageItem = new ImageItem();
			imageItem.setThumbnailPath("default");
			mImgDataTempList.add(imageItem);
		}

		sImgDataList.clear();
		sImgDataList.addAll(mImgDataTempList);
		mImgAdapter.notifyDataSetChanged();
	}	

	private void updateCheckedImgData() {
		// 去除已删除的图片
		for (int i = 0; i < sImgDataList.size(); i++) {
			String checkedImgPath = sImgDataList.get(i).getThumbnailPath();

			// An image still checked stays, and its map entry is removed so it is not added twice.
			// Anything not in the map is removed, including the placeholder unless "default" is a
			// key; i-- keeps the shifted next item from being skipped.
			if (sImgDataTempMap.containsKey(checkedImgPath)) 
				sImgDataTempMap.remove(checkedImgPath);	
			else {
				sImgDataList.remove(i);
				sImgDataMap.remove(checkedImgPath);
				i--;
			}
		}

		// 添加新选中的图片
		Iterator<Map.Entry<String, String>> iter = sImgDataTempMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String checkedImgPath = entry.getKey();
			String imagePath = entry.getValue();
			sImgDataMap.put(checkedImgPath, imagePath);
			ImageItem checkedImgItem = new ImageItem();
			checkedImgItem.setThumbnailPath(checkedImgPath);
			checkedImgItem.setImagePath(imagePath);
			sImgDataList.add(checkedImgItem);
		}
	}

	private void deleteCheckedImg(String path) {
		for (int i = 0; i < sImgDataList.size(); i++) {
			String imgPath = sImgDataList.get(i).getThumbnailPath();
			// Removes only the first item whose thumbnail path matches.
			if (imgPath.equals(path)) {
				sImgDataList.remove(i);
				break;
			}
		}
	}	

	public class ReceiverHandler extends BroadcastReceiver {
		
		Context context = null;
		
		public ReceiverHandler(Context ctx) {
			context = ctx;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch is followed by updateGridImg, which restores the placeholder and the
			// IMG_COUNT cap.
			if (intent.getAction().equals(CYEJUtils.imgCheckedTag)) {
				updateCheckedImgData();
				updateGridImg();
			}

			else if (intent.getAction().equals(CYEJUtils.imgDelTag)) {
				String path = intent.getStringExtra("thumbnailPath");
				deleteCheckedImg(path);
				updateGridImg();
			}
		}
	}

	private void saveBlogDraft() {
		// commit() writes synchronously before finish() closes the screen.
		mEditor.putString("microcontent", mBlogContent.getText().toString()).commit();
		finish();
	}

	private void clearBlogDraft() {
		mEditor.putString("microcontent", "").commit();
	}

	private boolean checkContent() {
		// A size below 2 means only the placeholder is present. For example, whitespace-only text
		// with [default] gives length 0 and size 1, so a toast is shown and false is returned.
		if (mBlogContent.getText().toString().trim().length() == 0 && sImgDataList.size() < 2) {
			ImeUtil.showToast(PublishMicroBlogActivity.this, R.string.sendweibotip, 2000);
			return false;
		}
        else 
            return true;
	}

	private void sendBlog() {
		
		String content = mBlogContent.getText().toString();
		DBLogic dbLogic = new DBLogic(mContext);
		// Author name, picture, state and type are copied from the current user's stored record.
		TransObject contentObject = dbLogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		
		BlogVO blog = new BlogVO();
		blog.setAid(CYEJUtils.userid);
		blog.setFk(CYEJUtils.userid);
		blog.setName(contentObject.getName());
		
		if (!TextUtils.isEmpty(contentObject.getPicPath())) {
			blog.setPicPath(contentObject.getPicPath());
		}
		
		blog.setState(contentObject.getState());
		blog.setType(contentObject.getType());
		blog.setRadiostatus("1");	
		blog.setAtAids(mAllAtid);
		
		// The display time is month-day hour:minute, while the send time keeps full milliseconds.
		SimpleDateFormat sFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		blog.setRtime(sFormat.format(new Date(System.currentTimeMillis())));
		blog.setSendTime(System.currentTimeMillis());
		blog.setSendState(1);
		
		// A size above 1 means at least one image: a single image gives [img, default].
		if (sImgDataList.size() > 1) {
			blog.setImagestatus("1");			
			ArrayList<ImageItem> imgDataList = new ArrayList<ImageItem>();
			for (ImageItem imgData : sImgDataList) {
				if (!imgData.getThumbnailPath().equals("default")) 			
					imgDataList.add(imgData);											
			}			
			blog.setImagePaths(imgDataList);	
			
			// Content is not trimmed here, so whitespace-only text with images is sent as is; only
			// truly empty text becomes the default caption.
			if (TextUtils.isEmpty(content)) { 
				blog.setContent("分享图片");
			}
			else {
				blog.setContent(content);
			}
		}
		else {
			// "2" marks a text-only post, and "1" marks a post with images.
			blog.setImagestatus("2");
			blog.setContent(content);
		}

		blog.setShid(CYEJUtils.getCurrentShangHuiId(mContext));

		Intent serviceIntent = new Intent(PublishMicroBlogActivity.this, SendBlogService.class);
		serviceIntent.putExtra("object", blog);
		// The service carries out the sending. The ordered broadcast below passes the same blog to
		// other receivers before the screen closes.
		startService(serviceIntent);
		
		Intent intent2 = new Intent(CYEJUtils.sendWeiboTag);
		intent2.putExtra("object", blog);
		sendOrderedBroadcast(intent2, null);
		finish();
	}

}
