package com.tormevex.cyej.connection;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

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
 * Same request flow as FuwuHTTPConnect, but the result goes out with the caller's code in
 * msg.what. It can also show a busy dialog and a timeout tip.
 */
public class HuoDHTTPConnect implements Runnable {
	Params params;

	public Handler handler;
	int requestCode;

	public static String result = "";
	boolean isShowBusy, isShowExceptionTip;
	public CYEJService service;
	public Activity commonActivity;

	public HuoDHTTPConnect() {

	}

	public HuoDHTTPConnect(Params params) {
		this.params = params;
		this.isShowBusy = params.isShowBusy();
		this.isShowExceptionTip = params.isShowExceptionTip;
		this.handler = params.getHandler();
		// The service wins over the activity. With a service, commonActivity stays null, so no
		// dialog or tip is shown.
		if (params.getService() != null) {
			this.service = params.getService();
		} else if (params.getActivity() != null) {
			this.commonActivity = params.getActivity();
			// Posted from the constructor, so the busy dialog is queued before run() starts.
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
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000);
				HttpConnectionParams
						.setSoTimeout(request.getParams(), 15000);
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
				info = httpClient.execute(request, new BasicResponseHandler());

			} catch (Exception e) {
				// Any exception sets 1000 and leaves info as "hasNet". A non-200 POST sets no
				// error code, so no tip is shown for it.
				errorCode = 1000;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} else if (params.getRequestType().equals("post")) {
			HttpClient client = null;
			try {
				HttpPost request = new HttpPost(params.getUrl());
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000);
				HttpConnectionParams
						.setSoTimeout(request.getParams(), 15000);
				List<NameValuePair> meta = new ArrayList<NameValuePair>();
				meta.add(new BasicNameValuePair("xml", params.getParams()));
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
				errorCode = 1000;
			} finally {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		}
		Message msg = Message.obtain();
		msg.obj = info;
		// The caller's code lets one handler tell apart replies to different requests.
		msg.what = params.getCode();
		if (handler != null) {
			handler.sendMessage(msg);
		}
		// The dialog is closed only after the result has been sent, and only if the activity is
		// not finishing.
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
		// The tip is shown only for an exception, only when requested, and only while the activity
		// is alive.
		if (commonActivity != null && isShowExceptionTip
				&& !commonActivity.isFinishing() && errorCode == 1000) {
			commonActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TipDialog tdialog = new TipDialog(
							HuoDHTTPConnect.this.commonActivity);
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
