/*
 * Shows the funds-management web page in a WebView, addressed by the user's decrypted phone number
 * and user id. The number is read from the local user record while components are set up, which
 * must happen before requestDatas builds the URL. HelloWebViewClient keeps navigation inside the
 * view and shows a progress bar and a loading animation while pages load. The back key steps back
 * through web history before leaving the screen, and downloads are handed to any app that can view
 * the URL.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;

public class ZijinGuanli extends CommonActivity implements View.OnClickListener
{
	Button back;
	TextView title;
	private ProgressBar pb;
	WebView webview;
	String tel = "";
	DBLogic dblogic;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	private AnimationDrawable ani;
	private LinearLayout linea;
	private ImageView loading_imv;
	LinearLayout main;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed only while the WebView has history; otherwise the key goes to the
		// default handling, which closes the screen.
		boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) 
        {
            webview.goBack();
            flag = true;
        }else
        {
        	flag = super.onKeyDown(keyCode, event);
        }
        
        return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		intitalComponents();
		initialView();
		initialListener();
		requestDatas();
	}

	public void intitalComponents()
	{
		dblogic = new DBLogic(this);
		CYEJUtils.MyInfo(this);
		sp = CYEJUtils.getShared(this);
		editor = sp.edit();

		TransObject user = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		// If the first decrypt call gives an empty number, the overload without extra arguments is
		// tried on the same stored value.
		tel = DesUtils.getDesUtils().decrypt(user.getPhoneNumber(), 1, this);

		if (TextUtils.isEmpty(tel))
		{// 取不到时使用用户资料中的手机号
			tel = DesUtils.getDesUtils().decrypt(user.getPhoneNumber());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialView()
	{
		main = (LinearLayout) findViewById(R.id.main);
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("资金管理");
		webview = (WebView) findViewById(R.id.webView);
		webview.setVisibility(View.VISIBLE);
		pb = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
		loading_imv=(ImageView) findViewById(R.id.loading_imv);
		ani = (AnimationDrawable) loading_imv.getDrawable();
		webview.setScrollBarStyle(0);
		webview.setWebViewClient(new HelloWebViewClient());
		WebSettings wSet = webview.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true
				);
	}

	private void initialListener()
	{
		back.setOnClickListener(this);

		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The URL goes to an external ACTION_VIEW activity; with none installed, only a
				// stack trace is printed and nothing is downloaded.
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
	private class HelloWebViewClient extends WebViewClient
	{

		@Override
		public void onPageFinished(WebView view, String url) {// 页面加载完成的动作
			pb.setVisibility(View.GONE);
			ani.stop();
			loading_imv.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {// 页面开始加载的动作
			// Making the view visible again undoes the hiding done by onReceivedError, so a later
			// load can be seen.
			webview.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			ani.start();
			loading_imv.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 点击链接在本页面中打开
			// Returning true after loading the URL here keeps links inside this WebView rather
			// than an external browser, and shows the loading indicators again.
			webview.loadUrl(url);
			pb.setVisibility(View.VISIBLE);
			ani.start();
			loading_imv.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Never resends form data; the resubmission is declined.
			dontResend.sendToTarget();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hidden on an error page; it reappears at the next onPageStarted.
			webview.setVisibility(View.GONE);
		}
	}
	
	

	private void requestDatas()
	{
		// Both values are passed through Uri.encode, so characters such as '+' or a space become
		// %2B and %20 in the query.
		webview.loadUrl(URLHead.urlhead + "doaccount_info.do"+"?tel="+Uri.encode(tel)+"&userid="+Uri.encode(String.valueOf(CYEJUtils.userid)));
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is detached from its parent before destroy, and destroyed only after the
		// activity's own teardown.
		main.removeView(webview);
		super.onDestroy();
		webview.removeAllViews();
		webview.destroy();
	}

	@Override
	public void onClick(View v)
	{
		// back is the only view given this listener, so any click here closes the screen.
		finish();
	}

}
