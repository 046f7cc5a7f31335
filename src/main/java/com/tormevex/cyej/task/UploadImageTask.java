/*
 * Uploads binary data in an AsyncTask. Param.getData() is Base64-encoded and posted as the form
 * field "xml", with a 10 s connect and 120 s read timeout. newConnectTask shows a waiting dialog
 * and then executes. onPostExecute sends the response body to the handler and closes the dialog.
 * If doInBackground hit an exception, it also shows a tip dialog on the UI thread.
 */
package com.tormevex.cyej.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.Base64Encoder;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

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

public class UploadImageTask extends AsyncTask<Params, String, String> {
	
	CommonActivity context;
	Handler handler;
	public String connectInfo;
	public String _result = "";
	int responseCode;
	boolean isTimeOut;
	/**
	 * Keeps "" unless the server answers with status 200, so a failed or non-200 request delivers
	 * an empty string to the handler.
	 */
	String strResult = "";

	public void newConnectTask(Params[] params2, CommonActivity c,
			Handler handler) {
		this.context = c;
		this.handler = handler;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showWaittingDailog(context, "");
			}
		});
		this.execute(params2);
	}

	@Override
	protected String doInBackground(Params... paramss) {
		Params Param = paramss[0];
		HttpClient client = null;
		/* 创建HttpPost */
		try {
			HttpPost httpPost = new HttpPost(Param.getUrl());
			/* 设置超时参数 */
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
					10000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(),
					120000);
			/* 设置NameValuePair集合 */
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String xmlRequestStr = Base64Encoder.encode(Param.getData());
			params.add(new BasicNameValuePair("xml", xmlRequestStr));
			/* 设置请求参数 */
			UrlEncodedFormEntity urlEncoded = new UrlEncodedFormEntity(params,
					"UTF-8");
			/**** 此处提交数据 ******/
			httpPost.setEntity(urlEncoded);
			client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			/* 获取服务器响应信息 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			// This marker is what onPostExecute checks to decide whether to show the timeout
			// dialog.
			_result = "timeout";
			e.printStackTrace();
		} finally {
			// The client can still be null if the exception came before it was built, for example
			// while encoding the data or building the form entity.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return strResult;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain();
			msg.obj = result;
		handler.sendMessage(msg);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context != null && !context.isFinishing()) {
					MyDialog.closeWaittingDialog();
				}
			}
		});
		// _result is "" unless an exception occurred, so a non-200 reply shows no dialog and only
		// delivers the empty body.
		if (!"".equals(_result)) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TipDialog tdialog = new TipDialog(context);
					tdialog.setTitle("数据请求异常：");
					tdialog.setMessage("很抱歉！网络连接超时");
					tdialog.setHiddenCancle();
					tdialog.setOkWidth(150);
					tdialog.setPositiveButton("确定", null);
					tdialog.show();
				}
			});
		}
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
