package com.tormevex.cyej.connection;

import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Runs one GET, or one POST of getParams() as the form field "xml", and sends the body with the
 * caller's code in msg.what. A failed request or a status other than 200 sends "hasNet". With an
 * activity (and no service) it can show a busy dialog and a timeout tip.
 */
public class CommonHTTPConnect implements Runnable {
	Params params;

	public Handler handler;
	boolean isShowBusy, isShowExceptionTip;
	public CYEJService service;
	public CommonActivity commonActivity;

	public CommonHTTPConnect(Params params) {
		this.params = params;
		this.isShowBusy = params.isShowBusy();
		this.isShowExceptionTip = params.isShowExceptionTip;
		this.handler = params.getHandler();
		if (params.getService() != null) {
			this.service = params.getService();
		} else if (params.getCommonActivity() != null) {
			this.commonActivity = params.getCommonActivity();
			if (isShowBusy) {
				commonActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyDialog.showWaittingDailog(commonActivity, "");
					}
				});
			}
		}
	}

	@Override
	public void run() {
		String info = "hasNet";
		int errorCode = 0;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpRequestBase request = null;
			if ("get".equals(params.getRequestType())) {
				request = new HttpGet(params.getUrl());
			} else if ("post".equals(params.getRequestType())) {
				HttpPost post = new HttpPost(params.getUrl());
				List<NameValuePair> meta = new ArrayList<NameValuePair>();
				meta.add(new BasicNameValuePair("xml", params.getParams()));
				post.setEntity(new UrlEncodedFormEntity(meta, HTTP.UTF_8));
				request = post;
			}
			if (request != null) {
				int timeout = params.getTimeout();
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						timeout > 0 ? timeout : 10000);
				HttpConnectionParams.setSoTimeout(request.getParams(),
						timeout > 0 ? timeout : 15000);
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					info = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} else {
					errorCode = 1000;
				}
			}
		} catch (Exception e) {
			errorCode = 1000;
		} finally {
			client.getConnectionManager().shutdown();
		}
		Message msg = Message.obtain();
		msg.obj = info;
		msg.what = params.getCode();
		if (handler != null) {
			handler.sendMessage(msg);
		}
		if (commonActivity == null) {
			return;
		}
		if (isShowBusy) {
			commonActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!commonActivity.isFinishing()) {
						MyDialog.closeWaittingDialog();
					}
				}
			});
		}
		if (isShowExceptionTip && !commonActivity.isFinishing() && errorCode == 1000) {
			commonActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TipDialog tdialog = new TipDialog(commonActivity);
					tdialog.setTitle("数据请求异常：");
					tdialog.setMessage("很抱歉！网络连接超时");
					tdialog.setHiddenCancle();
					tdialog.setOkWidth(150);
					tdialog.setPositiveButton("确定", null);
					tdialog.show();
				}
			});
		}
	}
}
