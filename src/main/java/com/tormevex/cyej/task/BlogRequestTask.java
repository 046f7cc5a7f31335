/*
 * Sends the GET or POST request described by a Params on a worker thread and passes the response
 * text to the caller's Handler. The constructor shows a waiting dialog right away, and run closes
 * it on the UI thread once the request ends. Any exception marks the request as failed with code
 * 1000. A failed request with no result shows a timeout tip dialog instead of sending a message.
 * Otherwise the handler receives the result (possibly null), the Params code as what and the index
 * as arg1.
 */
package com.tormevex.cyej.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class BlogRequestTask implements Runnable {

	private Handler mHandler;
	private Params mParams;
	private CommonActivity mContext;
	private int mIndex;

	public BlogRequestTask(Params p) {
		this.mParams = p;
		this.mContext = p.getCommonActivity();
		this.mHandler = p.getHandler();
		this.mIndex = p.getIndex();
		this.mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showWaittingDailog(mContext, "");
			}
		});
	}

	@Override
	public void run() {
		int code = 0;
		HttpClient httpClient = null;
		String result = null;
		int exceptionCode = 0;
		try {
			httpClient = new DefaultHttpClient();
			// Calling equals on the literal tolerates a null type; a type that is neither "get"
			// nor "post" sends no request, and the handler later receives a null result.
			if ("get".equals(mParams.getRequestType())) {
				HttpGet hg = new HttpGet(mParams.getUrl());
				// The connect timeout is 30 seconds and the read timeout is 180 seconds; TCP
				// no-delay is set only for GET.
				HttpConnectionParams.setConnectionTimeout(hg.getParams(), 30 * 1000);
				HttpConnectionParams.setSoTimeout(hg.getParams(), 180 * 1000);
				HttpConnectionParams.setTcpNoDelay(hg.getParams(), true);
				// BasicResponseHandler returns the body as a string and throws for status codes of
				// 300 and above, which the catch turns into code 1000.
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				result = httpClient.execute(hg, responseHandler);
			} else if ("post".equals(mParams.getRequestType())) {
				HttpPost hp = new HttpPost(mParams.getUrl());
				HttpConnectionParams.setConnectionTimeout(hp.getParams(), 30 * 1000);
				HttpConnectionParams.setSoTimeout(hp.getParams(), 180 * 1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The whole Params string is sent as one UTF-8 form field named "xml".
				params.add(new BasicNameValuePair("xml", mParams.getParams()));
				hp.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response;
				response = httpClient.execute(hp);
				// Any status other than 200 leaves result null without an exception, so the
				// handler still gets a message with a null obj.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity resEntity = response.getEntity();
					result = EntityUtils.toString(resEntity);
				}
			}

		} catch (Exception e) {
			// Every exception type collapses into the same code and is not logged.
			exceptionCode = 1000;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		// The dialog close is posted whatever the outcome, before either branch below runs.
		this.mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mContext!=null&&!mContext.isFinishing())
				MyDialog.closeWaittingDialog();
			}
		});

		// 数据请求异常
		if (mContext != null && !mContext.isFinishing() && 1000 == exceptionCode && TextUtils.isEmpty(result)) {
			// Once this tip is shown, no message reaches the handler, so the caller never sees its
			// what code for this request.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    TipDialog tdialog= new TipDialog(mContext);
                    tdialog.setTitle("数据请求异常：");
                    tdialog.setMessage("很抱歉！网络连接超时");
                    tdialog.setHiddenCancle();
                    tdialog.setOkWidth(180);
                    tdialog.setPositiveButton("确定", null);
                    tdialog.show();
				}
			});
		} else {
			code = this.mParams.getCode();
			// With no handler, the result is dropped silently.
			if (this.mHandler != null) {
				Message msg = this.mHandler.obtainMessage();
				msg.obj = result;
				msg.arg1 = mIndex;
				msg.what = code;
				this.mHandler.sendMessage(msg);
			}
		}
	}

}
