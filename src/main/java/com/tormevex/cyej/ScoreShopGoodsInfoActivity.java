/*
 * Shows one score-shop item's web page and lets the user exchange points for it. onCreate sets up
 * the handler, views and listeners, then reads the ScoreShopObject extra "goods" into mUrl,
 * mGoodsId and mGoodsScore before showUrl runs, so showUrl relies on initialData having filled
 * mUrl. Tapping exchange checks the network, then the login state, then the static
 * ScoreShopActivity.sMyScore balance, and then asks for confirmation. Only after confirmation does
 * requestExchangeGoods send a GET request. Its reply arrives in the inherited handler, which shows
 * the outcome and broadcasts the new score.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.ScoreShopObject;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

public class ScoreShopGoodsInfoActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * If the "goods" extra is missing this stays empty, and showUrl then hides the exchange button
	 * instead of loading a page.
	 */
	private String mUrl = "";// 页面地址
	private String mGoodsId = "";
	private String mGoodsScore = "";

	private Button mBack, mExchange;
	private WebView mWebView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			// The on-screen back button walks back through the WebView history first and finishes
			// the activity only when there is no earlier page; onKeyDown gives the hardware back
			// key the same behaviour.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		}
		case R.id.exchange: {
			try {
				ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				// A null active network means there is no connection. This break leaves the whole
				// switch, so neither login nor exchange runs. An exception from the lookup is only
				// printed, and the flow then continues as if the device were online.
				if (info == null) {
					TipDialog tipDialog = new TipDialog(this);
					tipDialog.setTitle("创业e家提醒:");
					tipDialog.setMessage("很抱歉，当前无网络信号！");
					tipDialog.setHiddenCancle();
					tipDialog.setPositiveButton("确定", null);
					tipDialog.show();
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// A userid of "1" is treated as not logged in, so the tap opens LoginActivity instead
			// of starting an exchange.
			if (CYEJUtils.userid.equals("1")) {
				// 去登陆
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// 兑换商品
				exchangeGoods();
			}
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity is not finished while the WebView still
		// has history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_shop_goods_info);
		initialHandler();
		initialView();
		initialListener();
		initialData();
		showUrl();
	}

	@SuppressLint("HandlerLeak")
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Null, empty and "hasNet" replies are ignored; any other reply that contains
				// "true" counts as success, and everything else as failure.
				if (msg.obj != null) {
					String info = msg.obj.toString();
					if (!"".equals(info) && !"hasNet".equals(info)) {
						if (info.contains("true")) {
							ImeUtil.showToast(ScoreShopGoodsInfoActivity.this, "兑换成功！", 2000);
							// 发送广播
							Intent intent = new Intent(CYEJUtils.scoreShopExchangedGoodsTag);
							// The new score is taken from the text after the first comma, e.g. a
							// reply of "true,350" broadcasts score "350" under
							// scoreShopExchangedGoodsTag.
							intent.putExtra("score", info.split(",")[1]);
							ScoreShopGoodsInfoActivity.this.sendBroadcast(intent);
						} else {
							ImeUtil.showToast(ScoreShopGoodsInfoActivity.this, "兑换失败！", 2000);
						}
					}
				}
			}
		};
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialView() {
		mBack = (Button) findViewById(R.id.back);
		mExchange = (Button) findViewById(R.id.exchange);
		mWebView = (WebView) findViewById(R.id.webView);

		// js可用
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link tapped inside the page shows the waiting dialog and loads in this same
				// WebView, and returning true marks the URL as handled; onPageFinished closes the
				// dialog again.
				MyDialog.showWaittingDailog(ScoreShopGoodsInfoActivity.this, "");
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
		mExchange.setOnClickListener(this);
		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Download links are handed to another app through ACTION_VIEW; if no app can
				// handle them, the exception is printed and nothing else happens.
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

	private void initialData() {
		if (getIntent() != null) {
			ScoreShopObject sso = (ScoreShopObject) getIntent().getSerializableExtra("goods");
			if (sso != null) {
				mUrl = sso.getUrl();
				mGoodsId = sso.getGoodsId();
				mGoodsScore = sso.getScore();
			}
		}
	}

	private void showUrl() {
		if (TextUtils.isEmpty(mUrl)) {
			mExchange.setVisibility(View.GONE);
		} else {
			MyDialog.showWaittingDailog(this, "");
			mWebView.loadUrl(mUrl);
		}
	}

	private void exchangeGoods() {
		// mGoodsScore is parsed on every tap and compared with the balance held statically by
		// ScoreShopActivity, e.g. a balance of 80 against a price of "100" only shows the
		// not-enough-score toast.
		if (ScoreShopActivity.sMyScore < Integer.parseInt(mGoodsScore)) {
			ImeUtil.showToast(this, "您的积分不够！", 2000);
		} else {
			final TipDialog tipDialog = new TipDialog(this);
			tipDialog.setTitle("创业e家提醒:");
			tipDialog.setMessage("确定要兑换此商品吗?");
			tipDialog.setPositiveButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					if (tipDialog != null) {
						// The confirmation dialog is closed before the request starts.
						tipDialog.diss();
					}
					requestExchangeGoods();
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
		}
	}

	private void requestExchangeGoods() {
		Params httpParams = new Params();
		httpParams
				.setUrl(URLHead.urlhead + "duihuan.do?userid=" + CYEJUtils.userid + "&labelid=" + mGoodsId + "&jifen=" + mGoodsScore);
		httpParams.setHandler(handler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		// Showing a busy indicator and exception tips is left to CommonHTTPCommunication through
		// these flags.
		httpParams.setShowBusy(true);
		httpParams.setShowExceptionTip(true);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}
}
