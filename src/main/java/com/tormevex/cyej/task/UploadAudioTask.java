/*
 * Uploads an XML payload in an AsyncTask and passes the server's reply to a Handler.
 * newConnectTask stores the activity and handler, shows a waiting dialog and then executes, so it
 * has to be used instead of calling execute() directly, because onPostExecute reads both fields.
 * doInBackground posts getXml() as the form field "xml" and keeps the body only on status 200.
 * onPostExecute closes the dialog and sends either the error marker or the body.
 */
package com.tormevex.cyej.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UploadAudioTask extends AsyncTask<Params, String, String> {
	
	CommonActivity context;
	Handler handler;
	public String connectInfo;
	/**
	 * Stays "" unless doInBackground throws, in which case it becomes "timeout"; onPostExecute
	 * sends any non-empty value in place of the body.
	 */
	public String _result = "";
	int responseCode;
	boolean isTimeOut;
	String strResult = "";
	Params[] params;

	public void newConnectTask(Params[] params2, CommonActivity c,
			Handler handler) {
		this.context = c;
		this.handler = handler;
		params = params2;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showWaittingDailog(context, "录音已成功，正在上传录音...");
			}
		});
		this.execute(params2);
	}

	@Override
	protected String doInBackground(Params... paramss) {
		Params Param = paramss[0];
		/* 创建HttpPost */
		try {
			HttpPost httpPost = new HttpPost(Param.getUrl());
			/* 设置超时参数 */
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
					10000);
			// The read timeout is 60 s, longer than the 10 s allowed for connecting.
			HttpConnectionParams.setSoTimeout(httpPost.getParams(),
					60000);
			/* 设置NameValuePair集合 */
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("xml", Param.getXml()));
			/* 设置请求参数 */
			UrlEncodedFormEntity urlEncoded = new UrlEncodedFormEntity(params,"UTF-8");
			/**** 此处提交数据 ******/
			httpPost.setEntity(urlEncoded);
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			/* 获取服务器响应信息 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			_result = "timeout";
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context != null && !context.isFinishing()) {
					MyDialog.closeWaittingDialog();
				}
			}
		});
		Message msg = Message.obtain();
		// A non-200 reply sets no marker, so the handler then receives the initial "" body rather
		// than "timeout".
		if (!"".equals(_result)) {
				msg.obj = _result;
		} else {
				msg.obj = result;
		}
		handler.sendMessage(msg);
		super.cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
}
