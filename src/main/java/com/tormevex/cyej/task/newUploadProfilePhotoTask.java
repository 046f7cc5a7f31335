/*
 * Sends profile photo data to a server on a background thread and hands the reply to the caller's
 * Handler. The caller starts it through newConnectTask, which stores the request code, activity
 * and handler before executing, so onPostExecute can read them. doInBackground Base64-encodes the
 * data, posts it as the form field "xml" together with three fixed fields, and returns the body
 * only on HTTP 200. An exception is recorded in mExceptionCode and reported by onPostExecute,
 * which always sends the message and shows a dialog only for that case.
 */
package com.tormevex.cyej.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.Base64Encoder;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 上传头像数据请求
 */
public class newUploadProfilePhotoTask extends
		AsyncTask<Params, String, String> {
	/**
	 * 1000:请求异常（如连接超时）
	 */
	private int mExceptionCode = 0;
	/**
	 * Taken from the first Params and sent back as Message.what, so one Handler can tell which
	 * request finished.
	 */
	private int mCode;
	private CommonActivity mContext;
	private Handler mHandler;

	/**
	 * An AsyncTask runs only once, so each request needs a new instance; params must hold at least
	 * one element, or reading params[0] fails.
	 */
	public void newConnectTask(Params[] params, CommonActivity context,
			Handler handler) {
		mCode = params[0].getCode();
		mContext = context;
		mHandler = handler;
		this.execute(params);
	}

	/**
	 * 在onPreExecute()完成后立即执行，用于执行较为耗时的操作
	 */
	@Override
	protected String doInBackground(Params... params) {

		// Only the first Params is used; any further elements are ignored.
		Params Param = params[0];
		String result = null;
		HttpClient httpClient = null;

		try {
			// The 10 s connect and 120 s read timeouts are set on the request's own params, so
			// they apply to this post only.
			HttpPost httpRequest = new HttpPost(Param.getUrl());
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(httpRequest.getParams(),
					10 * 1000);
			// 设置读取超时时间
			HttpConnectionParams.setSoTimeout(httpRequest.getParams(),
					120 * 1000);

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			// The raw data is Base64-encoded so it can travel as a text value inside the
			// URL-encoded form body.
			String xml = Base64Encoder.encode(Param.getData());

			/*
			 * BasicNameValuePair表示一个键值对(key-value)，也就是提交的给服务器的参数
			 * 格式为：new
			 * BasicNameValuePair(String key, String value)
			 */

			params1.add(new BasicNameValuePair("tel", "10000000000"));
			params1.add(new BasicNameValuePair("number", "1515151515"));
			params1.add(new BasicNameValuePair("name", "wojsasdjasfa"));
			params1.add(new BasicNameValuePair("xml", xml));

			// 采用UrlEncodedFormEntity来修饰你的参数 UTF-8模式
			httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));

			// 发出HTTP request
			httpClient = new DefaultHttpClient();
			// Blocks until the response arrives, a timeout expires or the connection fails; each
			// of those failures lands in the catch below.
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// 判断是否成功的连接，
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得response内容
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			// Any exception, not only a timeout, sets code 1000; result stays null.
			mExceptionCode = 1000;
		} finally {
			if (httpClient != null) {
				// A new client is made per call, so its connection manager is shut down here to
				// release its connections, on success and on failure.
				httpClient.getConnectionManager().shutdown();
			}
		}
		// null when the status is not 200 or the request threw.
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * 使用的 在doInBackground 得到的结果处理操作UI。 此方法在主线程执行，任务执行的结果作为此方法的参数返回
	 */
	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = mCode;
		// The message is always sent, so the handler must accept a null obj.
		mHandler.sendMessage(msg);
		// A non-200 reply also yields null but shows no dialog; only an exception does.
		if (mExceptionCode == 1000) {
			// Skips the dialog when the activity is closing, since a dialog cannot be shown on a
			// window that is going away.
			if (!mContext.isFinishing()) {
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TipDialog tdialog = new TipDialog(mContext);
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
		super.cancel(true);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 此方法在doInBackground执行的过程当中，系统会执行此方法
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

}
