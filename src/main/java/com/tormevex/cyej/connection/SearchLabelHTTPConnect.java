package com.tormevex.cyej.connection;

import android.content.Context;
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
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Same flow as HuoDHTTPConnect, except that the POST field is "key" and no request code is sent.
 */
public class SearchLabelHTTPConnect implements Runnable {
	Params params;

	public Handler handler;
	int requestCode;
	public Context context;
	public static String result = "";
	boolean isShowBusy, isShowExceptionTip;
	public CYEJService service;
	public CommonActivity commonActivity;

	public SearchLabelHTTPConnect() {

	}

	public SearchLabelHTTPConnect(Params params) {
		this.params = params;
		this.isShowBusy = params.isShowBusy();
		this.isShowExceptionTip = params.isShowExceptionTip;
		this.handler = params.getHandler();

		if (params.getService() != null) {
			this.service = params.getService();
		}

		else if (params.getCommonActivity() != null) {
			this.commonActivity = params.getCommonActivity();
			commonActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isShowBusy) {
						MyDialog.showWaittingDailog(commonActivity, "");
					}
				}
			});
		}
	}

	@Override
	public void run() {
		String info = "hasNet";
		int errorCode = 0;

		if (params.getRequestType().equals("get")) {
			HttpClient httpClient = null;
			try {
				httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(params.getUrl());
				HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
				// The GET socket timeout is 15 s, but the POST below uses 10 s.
				HttpConnectionParams.setSoTimeout(request.getParams(), 15000);
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
				info = httpClient.execute(request, new BasicResponseHandler());
			} catch (Exception e) {
				errorCode = 1000;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} else if (params.getRequestType().equals("post")) {
			HttpClient client = null;
			try {
				HttpPost request = new HttpPost(params.getUrl());
				HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
				List<NameValuePair> meta = new ArrayList<NameValuePair>();
				// The payload goes as form field "key", URL-encoded as UTF-8.
				meta.add(new BasicNameValuePair("key", params.getParams()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(meta,
						HTTP.UTF_8);
				request.setEntity(entity);
				client = new DefaultHttpClient();
				HttpResponse reponseResult = client.execute(request);
				int responseCode = reponseResult.getStatusLine()
						.getStatusCode();
				if (responseCode == 200) {
					info = EntityUtils.toString(reponseResult.getEntity());
				}
			} catch (Exception e) {
				// 1000 marks any exception, and info stays "hasNet".
				errorCode = 1000;
			} finally {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		}
		Message msg = Message.obtain();
		// msg.what is left at 0, so the handler can only tell replies apart by content.
		msg.obj = info;
		if (handler != null) {
			handler.sendMessage(msg);
		}
		if (isShowBusy && commonActivity != null) {
			commonActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (commonActivity != null && !commonActivity.isFinishing()) {
						MyDialog.closeWaittingDialog();
					}
				}
			});
		}
		if (commonActivity != null && isShowExceptionTip
				&& !commonActivity.isFinishing() && errorCode == 1000) {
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
