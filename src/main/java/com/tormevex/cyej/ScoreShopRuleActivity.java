/*
 * Shows the score rules and recharge page from URLHead.scoreRechargeUrl in a WebView and offers a
 * recharge button that places a phone call after the user confirms. onCreate sets the layout,
 * configures the WebView and its client, attaches the listeners and then loads the page. Back
 * navigation walks the WebView history before finishing, and onDestroy detaches and destroys the
 * WebView.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

public class ScoreShopRuleActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Kept so onDestroy can remove the WebView from its parent layout.
	 */
	LinearLayout main;
	private Button mBack, mRecharge;
	private WebView mWebView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			// Goes back within the page history first and leaves the activity only when there is
			// no earlier page.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		}
		case R.id.recharge: {
			// 充值

			final TipDialog tipDialog = new TipDialog(this);
			tipDialog.setTitle("操作提示：");
			tipDialog.setMessage("即将拨打创业e家客服热线，确认吗?");
			// ACTION_CALL starts the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission, so this dialog is the only confirmation step; the dialog is
			// dismissed after the call activity is started.
			tipDialog.setPositiveButton("拨打", new View.OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse("tel:4001234567");
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);
					if (tipDialog != null) {
						tipDialog.diss();
					}
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key while history exists keeps the activity open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_rule);
		initialView();
		initialListener();
		showUrl();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialView() {
		main = (LinearLayout) findViewById(R.id.main);

		mBack = (Button) findViewById(R.id.back);
		mRecharge = (Button) findViewById(R.id.recharge);
		mWebView = (WebView) findViewById(R.id.webView);

		// js可用
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new WebViewClient() {
			// Links inside the page load in place behind the waiting dialog, which onPageFinished
			// closes.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MyDialog.showWaittingDailog(ScoreShopRuleActivity.this, "");
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.closeWaittingDialog();
			}

			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// A POST form that is loaded again is resent without asking the user.
				resend.sendToTarget();
			}
		});
	}

	private void initialListener() {
		mBack.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads go to another app through ACTION_VIEW; if no app can handle them, the
				// failure is only printed.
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

	private void showUrl() {
		// The waiting dialog shown here is closed by onPageFinished once the page has loaded.
		MyDialog.showWaittingDailog(this, "");
		mWebView.loadUrl(URLHead.scoreRechargeUrl);
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from main first, then its child views are cleared and destroy()
		// frees it last, since it cannot be used after that call.
		main.removeView(mWebView);
		super.onDestroy();
		mWebView.removeAllViews();
		mWebView.destroy();
	}
}
