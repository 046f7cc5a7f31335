/*
 * Hosts a web page whose address comes from the "url" intent extra, with back navigation,
 * downloads and a call button handled natively. Every link is loaded inside the same WebView, and
 * a waiting dialog is shown for each load and closed when the page finishes. The back key and back
 * button step through web history before closing the screen. The call button asks for confirmation
 * in a TipDialog before dialing, and onDestroy dismisses that dialog if it was created.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

public class AppActivity extends CommonActivity implements View.OnClickListener{
	Button back,call;
	WebView webview;
	String mUrl = "";
	TipDialog tipDialog;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(webview.canGoBack())
			{
				webview.goBack();
				// Consuming the key only when there is history lets the default handling close the
				// screen on the first page.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app);
		initialView();
		initialListener();
		requestDatas();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initialView()
	{
		back = (Button) findViewById(R.id.back);
		call = (Button) findViewById(R.id.call);
		webview = (WebView)findViewById(R.id.webView);
		Intent intent = this.getIntent();
		if(intent != null)
		{
			// If the extra is absent, getStringExtra returns null, which replaces the empty
			// default.
			mUrl = intent.getStringExtra("url");
		}
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebViewClient(new HelloWebViewClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes pages lay out at their own width and
        // then zoom out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
	}
	
	private void initialListener()
	{
		back.setOnClickListener(this);
		call.setOnClickListener(this);
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not saved by the WebView; the URL is handed to any app that can
				// view it.
				Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// A device with no matching app only logs a warning, so the page stays open.
					Log.w("AppActivity", "No handler for download: " + url, e);
				}
			}
		});
	}
	
	private void requestDatas()
	{
		// Shown before loading; HelloWebViewClient.onPageFinished closes it.
		MyDialog.showWaittingDailog(this, "");
		Log.v("url************",mUrl);
		webview.loadUrl(mUrl);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only after the call button was pressed, hence the null check.
		if(tipDialog != null)
		{
			tipDialog.diss();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back)
		{
			if(webview.canGoBack()) webview.goBack();
			else this.finish();
		}
		else if(v.getId() == R.id.call)
		{
			// A new dialog is built on each press, replacing the one in the field.
			tipDialog = new TipDialog(this);
			tipDialog.setTitle("操作提示：");
			tipDialog.setMessage("即将拨打创业e家客服热线，确认吗?");
			tipDialog.setPositiveButton("拨打",new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("tel:4000000000");
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);
					if(tipDialog != null)
					{
						tipDialog.diss();
					}
				}
			});
			// A null listener leaves the cancel action to the dialog's own handling.
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
		}
	}
	
	private class HelloWebViewClient extends WebViewClient 
    {
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	MyDialog.closeWaittingDialog();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning true tells the WebView not to handle the link itself; it is reloaded here
        	// so it stays in this view and shows the waiting dialog again.
        	MyDialog.showWaittingDailog(AppActivity.this, "");
            webview.loadUrl(url);
            return true;
        }
        
        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                Message resend) {
            resend.sendToTarget();//点刷新时会重新提交表单
        }
    } 
}
