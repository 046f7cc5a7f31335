/*
 * Opens a share page in a WebView for one of two services, chosen by the "tag" extra ("tencent" or
 * "sina"), carrying the "content" text and the "image" link. initialComponents reads the extras
 * and, for a non-empty "aid", looks up that member with DBLogic so the text can be prefixed with
 * their company, post and name. initialView sets up the WebView before requestDatas builds the
 * share URL and loads it. Both the back key and the back button step back through WebView history
 * before closing, and downloads are handed to another app with ACTION_VIEW.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareViewActivity extends Activity implements View.OnClickListener{
	WebView webView;
	Button back;
	TextView title;
	ImageView image;
	DBLogic dblogic;
	
	/**
	 * Every extra defaults to "", so a missing extra leaves an empty string; url stays null until
	 * requestDatas sets it.
	 */
	String tag = "";
	String content = "";
	String img = "";
	String aid = "";
	String history = "";
	String url;
	
	TransObject transObject;
	/**
	 * Back consumes the key and steps back in page history when possible; otherwise the default
	 * handling applies.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false ;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) { // 表示按返回键
			webView.goBack(); // 后退
			flag = true ;
		}else{
			flag = super.onKeyDown(keyCode, event) ;
		}
		return flag ;
	}
	
	/**
	 * requestWindowFeature has to come before setContentView, or Android throws. initialView also
	 * has to run before requestDatas, which uses title and webView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shareview);
	    
	    initialComponents();
	    
	    initialView();
	    
	    initialListener();
	    
	    requestDatas();
	}
	
	private void initialComponents() {
		dblogic = new DBLogic(this);
		
		// A fresh object is in place even when no aid is given, for the prefix built at 675.
		transObject = new TransObject();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null&&bundle.getString("tag")!=null){
			tag = bundle.getString("tag");
		}
		if(bundle != null&&bundle.getString("content")!=null){
			content = bundle.getString("content");
		}
		if(bundle != null&&bundle.getString("image")!=null){
			img = bundle.getString("image");
		}
		if(bundle != null&&bundle.getString("aid")!=null){
			aid = bundle.getString("aid");
			if(!"".equals(aid)){
				transObject = dblogic.queryUserAndIndustryByFk1(aid);
			}
		}
		if(bundle != null&&bundle.getString("history")!=null){
			history = bundle.getString("history");
		}
		
		// The member prefix is added only when the "history" extra is empty and aid differs from
		// CYEJUtils.userid. For example, aid "" with userid "5" still adds the prefix, built from
		// the default transObject.
		if("".equals(history)&&!aid.trim().equals(CYEJUtils.userid)){
			content = "来自创业e家会员("+transObject.getCompany()
					+" "+transObject.getPost()+" "+transObject.getName()+"): "
					+content;
		}
	}
	
	private void requestDatas() {
		// The content is URL-encoded as UTF-8, but the image link is appended as given. UTF-8 is
		// always supported, so the catch is not reached in practice.
		if(tag.equals("tencent")){
			title.setText("腾讯微博分享");
			try {
				url = "http://ti.3g.qq.com/open/s?aid=share&sbid=YOUR_TENCENT_SBID&msg="+URLEncoder.encode(content, "utf-8")+"&g_ut=3&return=http://d.appsite.example/qq.html&image="+img;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if(tag.equals("sina")){
			title.setText("新浪微博分享");
			try {
				// "st" carries the current time in milliseconds.
				url="http://weibo.cn/ext/share?ru=http://www.appsite.example&rt="
				+URLEncoder.encode("创业e家", "utf-8")+"&st="+System.currentTimeMillis()+"&appkey=YOUR_SINA_APP_KEY&ntitle="
				+URLEncoder.encode(content,"utf-8")+"&tp="+img;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		webView.loadUrl(url);
	}

	/**
	 * JavaScript is on, wide viewport with overview mode fits the page to the screen width, zoom
	 * controls are enabled, and scroll bar style 0 (inside overlay) draws the bars over the
	 * content.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void initialView() {
		back=(Button) this.findViewById(R.id.back);
	    title=(TextView) this.findViewById(R.id.title);
	    image=(ImageView) this.findViewById(R.id.image);
	    
	    webView = (WebView) this.findViewById(R.id.webView);
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true);
	    
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    webView.setScrollBarStyle(0); 
	    
	    webView.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		MyDialog.showWaittingDailog(ShareViewActivity.this, "");
	    		view.loadUrl(url);    
	    		return true;
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		super.onPageFinished(view, url);
	    		MyDialog.closeWaittingDialog();
	    	}
	    	
	    	@Override
	    	public void onFormResubmission(WebView view,
	    			android.os.Message dontResend, android.os.Message resend) {
	    		// Form reposts are sent again automatically without asking the user.
	    		resend.sendToTarget();
	    	}
	     });
	}
	
	private void initialListener() {
		back.setOnClickListener(this);
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is passed to whatever app handles ACTION_VIEW; when none
				// exists, the exception is caught and nothing happens.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The back button steps back in page history first and closes the screen only when there is
	 * none.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
		}
	}
}
