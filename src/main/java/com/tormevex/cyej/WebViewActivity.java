/*
 * Shows a web page in a WebView from the intent extras "url", "title" and "description", and
 * offers saving and sharing of whatever page is on screen. Back navigation walks the page history
 * first, link taps load inside the same WebView, failed loads swap the WebView for an error image,
 * and downloads are handed to another app. The share menu can post the current URL and page title
 * to the server as a favourite on a worker thread, or fill Umeng share content for WeChat and QQ
 * and open the share panel. It can also pick a WeChat target through ShareWeiXinUtils, or start
 * ShareViewActivity for the micro-blogs. onCreate must set fields in order: the intent data first,
 * then the Umeng controller, then the views, then the listeners, and only then the first load.
 */
package com.tormevex.cyej;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ShareWeiXinUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.widgets.MyDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WebViewActivity extends CommonActivity implements View.OnClickListener{

	private TextView mTitleTv;
	private WebView mWebView;
	
	private ShareWeiXinUtils mShareWeiXinUtils;
	
	/**
	 * Starts as the "url" extra. onPageFinished overwrites it with each finished page's URL, so
	 * favourites and shares use the page now on screen rather than the first one.
	 */
	private String mUrl;
	private String mTitle;
	private String mDescription;
	/**
	 * Page title reported by WebChromeClient.onReceivedTitle. It stays null until a page reports
	 * one, and only the favourite requests send it.
	 */
	private String contenTitle;
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			// The label order fixes the indexes in showItemDialog1: 0 saves a favourite, 1 shares,
			// 2 shares to WeChat, 3 and 4 to the Tencent and Sina micro-blogs.
			String[] b = {"收藏","分享","分享到微信","分享到腾讯微博","分享到新浪微博"};
			showItemDialog1(b);
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first steps through the WebView history. Returning true consumes the key. Only when
	    // there is no history left does the default handling run, which ends the activity.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
	        mWebView.goBack();
	        return true;
	    } else
	    {
	        return super.onKeyDown(keyCode, event);
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// getIntentData must run before initialView, which needs mTitle, and before showUrl, which
		// needs mUrl. addPlatforms creates mController, which the share menu's second item uses
		// later.
		getIntentData();
		addPlatforms();
		initialize();
		// initialView assigns mWebView, so it has to run before initialListener and showUrl, which
		// both use it.
		initialView();
		initialListener();
		showUrl();
	}
	
	/**
	 * Overlays a one-time guide image on top of the content by adding it to the FrameLayout that
	 * holds R.id.main. If that parent is not a FrameLayout, nothing is shown. Tapping the overlay
	 * removes it and records the guide state under the class name, the same key isGuided is asked
	 * with.
	 */
	private void showGuideImage()
	{
		if(!CYEJUtils.isGuided(this, getClass().getName()))
		{
			final View view = (View) getWindow().getDecorView().findViewById(R.id.main);
			ViewParent parent = view.getParent();
			if(parent instanceof FrameLayout)
			{
				final FrameLayout frameLayout = (FrameLayout) parent;
				
				final View guideView = getLayoutInflater().inflate(R.layout.guide, null);
				ImageView imageView = (ImageView) guideView.findViewById(R.id.guide);
				
				// The cast requires the guide image in R.layout.guide to sit in a RelativeLayout.
				// The image gets 5 px top and right margins and is pinned to the right edge.
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				imageParams.topMargin = 5;
				imageParams.rightMargin = 5;
				imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				imageView.setLayoutParams(imageParams);
				imageView.setImageResource(R.drawable.fxyingdao);
				guideView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						frameLayout.removeView(guideView);
						CYEJUtils.setGuideState(getApplicationContext(), WebViewActivity.this.getClass().getName());
					}
				});
				
				frameLayout.addView(guideView);
			}
		}
	}
	
	private void initialize()
	{
		mShareWeiXinUtils = new ShareWeiXinUtils(this);
	}
	
	/**
	 * Screen size in pixels, read once in initialView. playWithAfter uses the height.
	 */
	private int screenWid1th;
	private int screenHeigth;
	
	RelativeLayout main;
	private ImageView iv;
	@SuppressLint("SetJavaScriptEnabled")
	private void initialView()
	{
		WindowManager wm = this.getWindowManager();
		
		Display dm = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();;
		dm.getMetrics(metrics);
		screenWid1th = metrics.widthPixels;
		screenHeigth = metrics.heightPixels;
		
		main = (RelativeLayout)findViewById(R.id.main);
		mTitleTv = (TextView) findViewById(R.id.title);
		if(!TextUtils.isEmpty(mTitle))
			mTitleTv.setText(mTitle);
		
		mWebView = (WebView) findViewById(R.id.webView);
		iv = (ImageView)findViewById(R.id.iv);
		
		// Wide viewport with overview mode lets a page laid out wider than the screen open zoomed
		// out to the full page width.
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		// Starts in the normal state, with the WebView visible and the error image iv hidden.
		showLoading();
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MyDialog.showWaittingDailog(WebViewActivity.this, "");
				view.loadUrl(url);
				showLoading();
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the waiting dialog opened by showUrl or shouldOverrideUrlLoading, and
				// records the URL that actually finished, which may differ from the requested one
				// after redirects.
				MyDialog.closeWaittingDialog_ok();
				mUrl = url;
				System.out.println(mUrl);
			}
			
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Form resubmission goes ahead without asking the user.
				resend.sendToTarget();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error image stays visible until the next link navigation calls showLoading.
				showErrorLoading();
			}
			
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				contenTitle = title;
			}
		});
	}
	
	private void initialListener()
	{
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				//使用浏览器下载的方式
				Uri uri = Uri.parse(url);
				// Downloads go to another app through ACTION_VIEW. If no installed app handles the
				// URI, the ActivityNotFoundException is caught and nothing opens.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// ActivityNotFoundException is only printed, so a download with no handling app
				// does nothing visible.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getIntentData()
	{
		Intent intent = getIntent();
		// Extras that are missing leave fields null. showUrl then skips loading, and the title
		// view keeps its layout text.
		if(null != intent)
		{
			mUrl = intent.getStringExtra("url");
			mTitle = intent.getStringExtra("title");
			mDescription = intent.getStringExtra("description");
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void showUrl()
	{
		if(!TextUtils.isEmpty(mUrl))
		{
			MyDialog.showWaittingDailog(WebViewActivity.this, "");
			mWebView.loadUrl(mUrl);
		}
	}
	
	/**
	 * The first label passes 1 to webShare and the second passes 0. The shared text is the
	 * description, or the title when the description is empty, followed by mUrl.
	 */
	private void showItemDialog(String[] s)
	{
		new AlertDialog.Builder(this)
		.setItems(s, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mShareWeiXinUtils.webShare(1, TextUtils.isEmpty(mDescription) ? mTitle : mDescription, mUrl);
					break;
				case 1:
					mShareWeiXinUtils.webShare(0, TextUtils.isEmpty(mDescription) ? mTitle : mDescription, mUrl);
					break;
				default:
					break;
				}
			}
		}).show();
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy(), which the platform expects to
		// be called on a WebView no longer in the view hierarchy.
		main.removeView(mWebView);
		super.onDestroy();
		mWebView.removeAllViews();
		mWebView.destroy();
	}
	
	private UMSocialService mController;
	private void addPlatforms()
	{
		//友盟 分享 
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// These platforms are the ones that appear in the share panel opened by
		// mController.openShare.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.SMS);
	}
	/**
	 * Registers the QQ and QZone handlers and sets one share content for each. Both use mTitle
	 * from the intent, the current mUrl as target, empty text and the tiger_1 image. It runs on
	 * every share tap, so the target follows the page on screen.
	 */
	public void addQQQZonePlatform() {
	    // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.

	    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
	            "YOUR_QQ_APP_KEY");
	    qqSsoHandler.addToSocialSDK();
	    
	    
	    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
	            "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	    qZoneSsoHandler.addToSocialSDK();
	    
	    
	    QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("");//内容
		qqShareContent.setTitle(mTitle);
		qqShareContent.setShareImage(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.tiger_1)));
		qqShareContent.setTargetUrl(mUrl);
		mController.setShareMedia(qqShareContent);
	    
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setShareContent("");
		qZoneShareContent.setTitle(mTitle);
		qZoneShareContent.setShareImage(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.tiger_1)));
		qZoneShareContent.setTargetUrl(mUrl);
		mController.setShareMedia(qZoneShareContent);
	}
	/**
	 * Registers two WeChat handlers with the same credentials. setToCircle(true) on the second
	 * makes it the moments target, and each target gets its own content object carrying mTitle,
	 * mUrl and the tiger_1 image.
	 */
	public void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		/**设置微信好友分享内容**注意微信分平台有好友和朋友圈2个设置**/
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("");
		weixinContent.setTitle(mTitle);
		weixinContent.setTargetUrl(mUrl);
		weixinContent.setShareImage(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.tiger_1)));
		mController.setShareMedia(weixinContent);
		
		/**设置微信朋友圈分享内容**注意微信分平台有好友和朋友圈2个设置**/
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("");
		circleMedia.setTitle(mTitle);
		circleMedia.setShareImage(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.tiger_1)));
		circleMedia.setTargetUrl(mUrl);
		mController.setShareMedia(circleMedia);
		}
	
	
	/**
	 * Indexes follow the label array built in onClick.
	 */
	public void showItemDialog1(String[] s)
	{
		AlertDialog alter = new AlertDialog.Builder(this)
		.setItems(s, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Saving a favourite gives the user no feedback; the result is only read on
					// the worker thread.
					requestNetWorkInfo();
					
					break;
				case 1:
					// Share content is rebuilt just before opening the panel, so it carries the
					// current mUrl.
					addWXPlatform();
					addQQQZonePlatform();
					// Share
					mController.openShare(WebViewActivity.this, false);
					break;
				case 2:
					showItemDialog(new String[] {"分享到微信朋友圈","分享到微信好友"});
					break;
				case 3:
				case 4:
					Intent intent = new Intent(WebViewActivity.this, ShareViewActivity.class);
					intent.putExtra("tag", which == 3 ? "tencent" : "sina");
					// Example: description empty, title "A", mUrl "u" gives the content "A u".
					intent.putExtra("content", (TextUtils.isEmpty(mDescription) ? mTitle : mDescription) + " " + mUrl);
					intent.putExtra("aid", CYEJUtils.userid);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}).create();
		
		
		// The window exists once create() has returned, so gravity is set between create() and
		// show().
		alter.getWindow().setGravity(Gravity.CENTER);
		alter.show();
	}
	public void requestNetWorkInfo(){
		// The request runs on its own thread because Android rejects network calls on the main
		// thread. mUrl and contenTitle are read when the thread runs, not when the menu is tapped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = URLHead.urlhead+"addurlSave.do?";
				try{
					HttpPost httppost = new HttpPost(url);
					
					// Connecting may take up to 10 s and each read up to 120 s before an exception
					// ends the attempt.
					HttpConnectionParams.setConnectionTimeout(httppost.getParams(),10000);
					//设置出错超时时间
					HttpConnectionParams.setSoTimeout(httppost.getParams(),120000);
					List<NameValuePair> data = new ArrayList<NameValuePair>();
					data.add(new BasicNameValuePair("userid",CYEJUtils.userid));
					data.add(new BasicNameValuePair("url",mUrl));
					data.add(new BasicNameValuePair("title",contenTitle));

					// Sends userid, url and title as a UTF-8 form body.
					httppost.setEntity(new UrlEncodedFormEntity(data,"UTF-8"));

					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(httppost);
					if (response.getStatusLine().getStatusCode() == 200) {//访问成功了
						// A 200 response body is read and discarded. Any other status, or any
						// exception, ends silently apart from the stack trace.
						EntityUtils.toString(response.getEntity());
					}  

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	public void requestnetworkasynchttp(){
		AsyncHttpClient client = new AsyncHttpClient();
		final String url = "http://192.168.1.105:8080/business_test/addurlSave.do"+"userid="+"1527"+"&url="+"http://baidu.com"+"&title="+"百度";
		RequestParams p = new RequestParams();
		// The response handler's callbacks are delivered on the main thread here, which is why
		// they can show Toasts directly.
		client.post(url, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
				
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Toast.makeText(WebViewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(WebViewActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * GET variant of the favourite request. It logs the status code and reads a 200 body as UTF-8
	 * without using it.
	 */
	private void requestNetWorkInfo1(){
		new Thread( new Runnable(){  
            @Override  
            public void run() {  
            	
                String url = "http://192.168.1.105:8080/business_test/addurlSave.do?"+"userid="+CYEJUtils.userid+"&url="+mUrl+"&title="+contenTitle; 
                HttpGet getMethod = new HttpGet(url);  
                HttpClient httpClient = new DefaultHttpClient();  
                try {  
                    HttpResponse response = httpClient.execute(getMethod); // 发起GET请求  
                    int x = response.getStatusLine().getStatusCode();
                    System.out.println(x);
                    if( 200 == response.getStatusLine().getStatusCode() ){  
                        EntityUtils.toString(response.getEntity(), "utf-8"); // 获取服务器响应内容 
                    }  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
		}).start();  
	}
	
	/**
	 * Swaps the WebView for the error image iv; showLoading reverses it.
	 */
	public void showErrorLoading()
	{
		mWebView.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
	}
	public void showLoading()
	{
		mWebView.setVisibility(View.VISIBLE);
		iv.setVisibility(View.GONE);
	}
	
    //组合动画
    @SuppressLint("NewApi")
	public void playWithAfter(View view){
    	view.getX();
        // Stretches the view vertically from 0.1 to 2 times its height while a second animator
        // runs from 0 to half the screen height. Both play together for 1000 ms; on a
        // 1920-pixel-high screen the second goes from 0 to 960.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 2f);
        
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translateY", 0,screenHeigth/2);
        AnimatorSet animSet = new AnimatorSet();
        
         animSet.play(anim2).with(anim3);
        animSet.setDuration(1000);
        animSet.start();
    }
}
