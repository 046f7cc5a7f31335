/*
 * Runs an investor verification screen: a two-page pager for individual and institutional
 * investors, with an agreement dialog in a WebView shown on every create. The user fills in a name
 * and ID number, then taps one of two image slots, picks a camera or album picture, and crops it
 * to a square. The crop result goes to UpPhotoFile, which posts the Base64 photo with name, phone,
 * ID and user id on a worker thread. handlertime then closes the waiting dialog and shows a result
 * toast. The static ONCLICKSTATES, set on each click, tells the result, upload and handler code
 * which slot is active.
 */
package com.tormevex.cyej;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.newUploadProfilePhotoTask;
import com.tormevex.cyej.utils.AlbumHelper;
import com.tormevex.cyej.utils.Base64Encoder;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.widgets.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class AuthenticationActivity extends CommonActivity implements View.OnClickListener{
	private Button back;
	private TextView block,commit,authentication_tv;
	private TextView people_tv;
	private static final int NONE = 0;
	private static final int first = 1;
	private static final int Second = 2;
	private TextView ok_tv,cancel;
	private List<String> photolist;
	/**
	 * The dialog returned by builder.show() in showDailog; the ok_tv button dismisses it.
	 */
	private Dialog show1;
	private String phonenumber;
	private Handler handlertime;
	private boolean flags = true;
	/**
	 * Wraps the photo in one Params with the upload URL and code 201, which equals
	 * UPLOAD_PROFILE_PHOTO_MSG_CODE, and hands it to the task together with mHandler.
	 */
	private void uploadProfilePhoto(byte[] profilePhoto) {
		Params[] uploadParams = new Params[1];
		Params uploadParam = new Params();
		uploadParam.setUrl(ConstantData.UPLOAD_PHOTO_URL);
		uploadParam.setData(profilePhoto);
		uploadParam.setCode(201);
		uploadParams[0] = uploadParam;
		new newUploadProfilePhotoTask().newConnectTask(uploadParams, this, mHandler);
}
	/**
	 * Acts only on messages whose obj is non-null and whose text is non-empty, and only for codes
	 * 201 and 202.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Object obj = msg.obj;
			if(obj != null) {
				String json = obj.toString();
				if(!TextUtils.isEmpty(json)) {
					switch(msg.what) {
					case UPLOAD_PROFILE_PHOTO_MSG_CODE:
						String str = json;
						String[] parts = str.split(",");
						break;
					case CARD_MSG_CODE:
						break;
					}
				}
			}
			// Returning false lets the message go on to this Handler's own handleMessage, which is
			// not overridden here.
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_ui);
		initView();
		// Runs after initView, so the agreement dialog opens over the pager each time the activity
		// is created.
		showDailog();
	}
	private void initView() {
		// The phone number fills tel_et and is later sent as "tel"; if it was never stored, both
		// are an empty string.
		SharedPreferences sp_phone = getSharedPreferences("old_info", MODE_PRIVATE);
		phonenumber = sp_phone.getString("cellphone_number", "");
		photolist = new ArrayList<String>();
		mContext = this;
		commit = (TextView) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		block = (TextView) findViewById(R.id.block);
		people_tv = (TextView) findViewById(R.id.people_tv);
		// The pager starts on page 0, so the individual tab starts highlighted in orange.
		people_tv.setTextColor(Color.argb(255,246,124,15));
		authentication_tv = (TextView) findViewById(R.id.authentication_tv);
		people_tv.setOnClickListener(this);
		authentication_tv.setOnClickListener(this);
		// The indicator bar is half the screen wide, one half per tab; onPageScrolled moves it by
		// changing its left margin.
		block.setWidth(getScreenWidth() / 2);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		View personview = LayoutInflater.from(this).inflate(R.layout.authentication_viewpager_ui_first_people, null);
		iv1 = (ImageView) personview.findViewById(R.id.iv1);
		iv2 = (ImageView) personview.findViewById(R.id.iv2);
		proName = (EditText) personview.findViewById(R.id.proName);
		address_et = (EditText) personview.findViewById(R.id.address_et);
		company_et = (EditText) personview.findViewById(R.id.company_et);
		number_et = (EditText) personview.findViewById(R.id.number_et);
		tel_et = (TextView) personview.findViewById(R.id.tel_et);
		tel_et.setText(phonenumber);
		money_et = (EditText) personview.findViewById(R.id.money_et);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		View Organizationview = LayoutInflater.from(this).inflate(R.layout.authentication_viewpager_ui_second_mechanism, null);
		// Both pages are added, so getCount returns 2; titleContainer is read by the same
		// position index.
		viewContainter.add(personview);
		viewContainter.add(Organizationview);
		titleContainer.add("个人投资者");
		titleContainer.add("机构投资者");
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return viewContainter.isEmpty() ? 0 : viewContainter.size();
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View object is added and returned, so isViewFromObject's identity check
				// matches it.
				container.addView(viewContainter.get(position));
				return viewContainter.get(position);
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewContainter.get(position));
			}

			public CharSequence getPageTitle(int position){
				return titleContainer.get(position);
			}
			public int getItemPosition(Object object) {    
				return super.getItemPosition(object);    
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Margin equals half the width times the offset, plus half the width per page.
				// Example at 1080 px: page 0 at offset 0.5 gives 270; page 1 at offset 0 gives
				// 540.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getScreenWidth()/2, 3);
				layoutParams.leftMargin = (int)(getScreenWidth()/2 * arg1) + getScreenWidth()*arg0/2;
				block.setLayoutParams(layoutParams);
				// arg0 is the page left of the scroll position, so during a drag from page 0 to
				// page 1 the highlight stays on page 0 until page 1 is reached.
				switch (arg0) {
				case 0:
					authentication_tv.setTextColor(Color.argb(255,204,204,206));
					people_tv.setTextColor(Color.argb(255,246,124,15));
					break;
				case 1:
					people_tv.setTextColor(Color.argb(255,204,204,206));
					authentication_tv.setTextColor(Color.argb(255,246,124,15));
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	/**
	 * Pixel width of the default display; used for the tab indicator and the dialog WebView
	 * height.
	 */
	public int getScreenWidth(){
		WindowManager wm  = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}
	@Override
	public void onClick(View v) {
		// Reset on every click, so only a tap on iv1 or iv2 leaves a slot value for the later
		// result and upload code.
		ONCLICKSTATES = 0;
		String name = proName.getEditableText().toString().trim();
		String id_number = number_et.getEditableText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.commit:
			// Commit sends nothing itself: after a 2-second sleep on a new thread it posts message
			// 10, which closes the waiting dialog. ONCLICKSTATES was reset to 0 above, so the
			// toast text is empty.
			MyDialog.showWaittingDailog(AuthenticationActivity.this, "");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						Message message  = handlertime.obtainMessage();
						message.what = 10;
						handlertime.sendMessage(message);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}).start();

			break;
		case R.id.people_tv:
			viewPager.setCurrentItem(0);
			authentication_tv.setTextColor(Color.argb(255,204,204,206));
			people_tv.setTextColor(Color.argb(255,246,124,15));
			break;
		case R.id.authentication_tv:
			viewPager.setCurrentItem(1);
			people_tv.setTextColor(Color.argb(255,204,204,206));
			authentication_tv.setTextColor(Color.argb(255,246,124,15));
			break;
		case R.id.iv1:
			ONCLICKSTATES = 1;
			// Name and ID must be non-empty before the picker opens; onActivityResult checks them
			// again when the crop returns.
			if("".equals(name)){
				Toast.makeText(getApplicationContext(), "亲,个人姓名填写错误", Toast.LENGTH_SHORT).show();
				return;
			}else if("".equals(id_number)){
				Toast.makeText(getApplicationContext(), "亲,身份证号填写错误", Toast.LENGTH_SHORT).show();
				return;
			}
			showImgSourceDialog(CAMERA_CODE, ALBUM_CODE, v);
			break;
		case R.id.iv2:
			ONCLICKSTATES = 2;
			if("".equals(name)){
				Toast.makeText(getApplicationContext(), "亲,个人姓名填写错误", Toast.LENGTH_SHORT).show();
				return;
			}else if("".equals(id_number)){
				Toast.makeText(getApplicationContext(), "亲,身份证号填写错误", Toast.LENGTH_SHORT).show();
				return;
			}
			showImgSourceDialog(CAMERA_CODE, ALBUM_CODE, v);
			break;
		// cancel_tv and ok_tv belong to the agreement dialog, which uses this same listener;
		// declining closes the screen.
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.ok_tv:
			show1.dismiss();
			break;
		default:
			break;
		}
	}
	private void showImgSourceDialog(final int cameraCode, final int albumCode, final View v) {
		new AlertDialog.Builder(this)
		.setTitle("选择图片")
		.setItems(new String[] {"相机拍照","从手机相册选择"}, new
				DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the camera and item 1 the album; the dialog is dismissed before
				// either is launched.
				dialog.dismiss();
				switch (which) {
				case 0:
					getBitmapFromCamera(v);
					break;
				case 1:
					getBitmapFromAlbum(v);
					break;
				default:
					break;
				}
			}
		}).show();
	}
	/**
	 * 从相册获取图片操作
	 */
	private void getBitmapFromAlbum(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked image's Uri comes back in data.getData() under ALBUM_CODE.
		startActivityForResult(intent, ALBUM_CODE);
	}
	/**
	 * 从相机获取图片操作
	 */
	private void getBitmapFromCamera(View v) {
		// The camera writes to a fixed file on external storage, so storage must be mounted. Each
		// capture overwrites that file, and the photo is read back from mCameraUri rather than
		// from the result Intent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			mCameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cyej_card_temp.jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
			startActivityForResult(intent, CAMERA_CODE);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is checked only for the camera, whose photo is read from mCameraUri; otherwise
		// a null Intent ends handling. Both album and camera results go
		// through the crop step.
		if(requestCode == ALBUM_CODE && data != null) {
			Uri uri = data.getData();
			cropImage(uri);
		}else if(requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
			Uri uri = mCameraUri;
			cropImage(uri);
		}else if(requestCode == CROP_CODE && data != null) {
			Bundle extras = data.getExtras();
			if(extras == null) {
				return;
			}
			Bitmap mProfilePhotoBmp = (Bitmap) extras.getParcelable("data");
			if(mProfilePhotoBmp == null) {
				return;
			} 
			// These JPG bytes are what UpPhotoFile sends.
			byte[] bitmapDatas = ImageUtil.bitmapToBytes(mProfilePhotoBmp, "jpg");
			String profilePhoto = Bitmap2Bytes(mProfilePhotoBmp);
			String name = proName.getEditableText().toString().trim();
			String id_number = number_et.getEditableText().toString().trim();
			// The fields are read again when the crop returns, so clearing one while the picker is
			// open stops the upload.
			if("".equals(name)){
				Toast.makeText(getApplicationContext(), "亲,个人姓名填写错误", Toast.LENGTH_SHORT).show();
				return;
			}else if("".equals(id_number)){
				Toast.makeText(getApplicationContext(), "亲,身份证号填写错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// 1 shows the bitmap in iv1 and 2 in iv2; any other value shows it in neither slot,
			// but the upload still runs.
			switch (ONCLICKSTATES) {
			case 1:
				iv1.setImageBitmap(mProfilePhotoBmp);
				break;
			case 2:
				iv2.setImageBitmap(mProfilePhotoBmp);
				break;
			}
			// The waiting dialog stays open until handlertime gets message 10 or 11 from the
			// upload thread.
			MyDialog.showWaittingDailog(AuthenticationActivity.this, "");
			UpPhotoFile(bitmapDatas, name, phonenumber,id_number);
		}
	}
	private void cropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪区的宽高
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			// With return-data set, the crop activity puts the bitmap in the "data" extra, which
			// onActivityResult reads under CROP_CODE.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_CODE);
		} catch (ActivityNotFoundException anf) {
			ImeUtil.showToast(mContext, "图片获取失败！", 2000);
		}
	}
	/**
	 * Sends a form POST on a new thread, so the caller returns at once; the outcome reaches the UI
	 * only as message 10 or 11 on handlertime.
	 */
	public void UpPhotoFile(final byte[] photoData, final String name, final String tel,final String number){

		new Thread(new Runnable() {

			public void run() {
				HttpClient client = null;
				try
				{
					HttpPost post = new HttpPost(ConstantData.UPLOAD_PHOTO_URL);
					//设置连接超时和 Socket 超时
					HttpConnectionParams.setConnectionTimeout(post.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(post.getParams(), 120000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The whole JPG is Base64-encoded into a single form field.
					String photoxml1 = Base64Encoder.encode(photoData);
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("tel", tel));
					params.add(new BasicNameValuePair("number",number));
					// ONCLICKSTATES is read when the thread runs. The photo goes in xml0 for slot
					// 1 or xml1 for slot 2, and the other field gets the literal "cyej". With 0,
					// neither field is sent.
					if(ONCLICKSTATES == 1){
						params.add(new BasicNameValuePair("xml0", photoxml1));
						params.add(new BasicNameValuePair("xml1", "cyej"));
					}else if(ONCLICKSTATES == 2){
						params.add(new BasicNameValuePair("xml1", photoxml1));
						params.add(new BasicNameValuePair("xml0", "cyej"));
					}
					params.add(new BasicNameValuePair("userid", CYEJUtils.userid));
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
					//请求客户端 
					client = new DefaultHttpClient(); 
					//获得响应 
					HttpResponse response = client.execute(post); 
					//判断是否请求成功 
					if (response.getStatusLine().getStatusCode() == 200) 
					{ 
						//获得响应信息 
						String response1 = EntityUtils.toString(response.getEntity()); 
						// Only a 200 status posts message 10; any other status or an exception
						// posts message 11.
						Message message  = handlertime.obtainMessage();
						message.what = 10;
						handlertime.sendMessage(message);
					} else {
						handlertime.sendEmptyMessage(11);
					}
				} 
				catch (Exception e){
					handlertime.sendEmptyMessage(11);
				}
				finally {
					// client is still null if an exception happens before it is created, hence the
					// check; otherwise the connection manager is shut down on every path.
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		}).start();

		// Runs right after the thread starts, not after the upload ends.
		photolist.clear();
	}
	/**
	 * An empty array gives null. A null array throws NullPointerException on length. Bytes that
	 * cannot be decoded make decodeByteArray return null, which then gets wrapped.
	 */
	public Drawable Bytes2Draw(byte[] bytes){
		Drawable drawable = null;
		if(bytes.length != 0){
			Bitmap btp =BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
			drawable = new BitmapDrawable(btp);
		}
		return drawable;
	}
	public Drawable BitToDra(Bitmap btp){
		Drawable drawable = null;
		// A null bitmap gives a null Drawable instead of an empty one.
		if(btp  == null){
			return drawable;
		}else{
			drawable = new BitmapDrawable(btp);
		}
		return drawable;
	}
	/**
	 * An empty array returns null; a null array throws on length.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		Bitmap bitmap = null;
		if (b.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return bitmap;
	}
	public void showDailog(){
		setWebViewcontent();
		// setWebViewcontent has just inflated the view and looked up both buttons, so this check
		// fails only if a lookup found nothing.
		if(dialogView != null && ok_tv != null &&  cancel != null){
			ok_tv.setOnClickListener(this);
			cancel.setOnClickListener(this);
			// The agreement page is URLHead.urlhead plus "xieyi.do".
			dialogwebview.loadUrl(URLHead.urlhead + "xieyi.do");
			dialogwebview.getSettings().setJavaScriptEnabled(true);  
			dialogwebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
			dialogwebview.getSettings().setSupportZoom(true);  
			// This runs after setWebViewcontent set built-in zoom controls to false, so they end
			// up enabled.
			dialogwebview.getSettings().setBuiltInZoomControls(true);  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setInverseBackgroundForced(true);
			builder.setView(dialogView);
			builder.create();
			// show() builds and shows its own dialog; show1 keeps that one so ok_tv can dismiss
			// it.
			show1 = builder.show();
		}
	}
	private void setWebViewcontent(){
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_item_view, null);
		dialogwebview = (WebView)dialogView.findViewById(R.id.web);
		ok_tv = (TextView) dialogView.findViewById(R.id.ok_tv);
		cancel = (TextView) dialogView.findViewById(R.id.cancel_tv);
		// The WebView height is two thirds of the screen width; at 1080 px that is 720.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getScreenWidth()*2 / 3);
		dialogwebview.setLayoutParams(layoutParams1);

		dialogwebview.setWebViewClient(new dialogwebVIewClient());
		WebSettings ws = dialogwebview.getSettings();
		ws.setDefaultFontSize(16);
		ws.setJavaScriptEnabled(true);  
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(true);  
		ws.setBuiltInZoomControls(false);  
		ws.setTextSize(WebSettings.TextSize.LARGEST);
	}
	private class dialogwebVIewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens inside the dialog WebView; returning true stops the system from
			// also handling it.
			dialogwebview.loadUrl(url);
			return true;
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// A form resubmission is always resent without asking the user.
			resend.sendToTarget(); 
		}

	}
	private String Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		// PNG is lossless, so the quality value 100 has no effect; the bytes are then
		// Base64-encoded.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		byte[] byteArray = baos.toByteArray();   
		String imageBase64= Base64Encoder.encode(byteArray);
		return imageBase64;
	}
	ViewPager viewPager;
	/**
	 * Pages and titles are parallel lists indexed by pager position.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	ArrayList<String> titleContainer = new ArrayList<String>();
	private AlbumHelper mAlbumHelper;
	protected static final String tag = "AuthenticationActivity";
	private Bitmap mTempBmp;
	private CommonActivity mContext;
	private View dialogView;
	private ImageView iv1,iv2;
	private EditText company_et,address_et,money_et,number_et;
	private TextView tel_et;
	private EditText proName;
	/**
	 * Static, so it is shared by every instance. 1 and 2 name the image slot last tapped, and 0
	 * means none.
	 */
	private static int ONCLICKSTATES = NONE;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the camera, album and
	 * crop results apart by these.
	 */
	private final int CAMERA_CODE = 1;
	private final int ALBUM_CODE = 2;
	private final int CROP_CODE = 3;
	private final int COMPANY_CAMERA_CODE = 4;
	private final int COMPANY_ALBUM_CODE = 5;
	private final int UPLOAD_PROFILE_PHOTO_MSG_CODE = 201;
	private final int CARD_MSG_CODE = 202;
	private Uri mCameraUri;
	private WebView dialogwebview;
	private AlertDialog show;
	private byte[] bitmapDatas;
    {
    	handlertime = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			switch(msg.what) {
    			// 10 means success; the toast text depends on the slot, and is empty when
    			// ONCLICKSTATES is 0.
    			case 10:
    				MyDialog.closeWaittingDialog();
    				String res = "";
    				if(ONCLICKSTATES == 1){
    					res = "身份证正面以及其他信息,上传成功";
    				}else if(ONCLICKSTATES == 2){
    					res = "身份证反面以及其他信息,上传成功";
    				}
    				ImeUtil.showToast(mContext, res, 1000);
    				break;
    			// 11 is sent for a non-200 status or any exception during the upload.
    			case 11:
    				MyDialog.closeWaittingDialog();
    				ImeUtil.showToast(mContext, "上传失败,请重试", 1000);
    				break;
    			}
    		}
    	};
    }  
}
