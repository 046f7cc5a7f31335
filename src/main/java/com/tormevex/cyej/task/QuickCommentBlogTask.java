/*
 * Runs on a worker thread: it posts an XML form to one URL, then fetches a count from a second URL
 * and reports the result to a Handler. The constructor shows a waiting dialog on the UI thread.
 * run() calls sendGood with params[0] and, only if that succeeds, updateCommentCount with
 * params[1], which stores the raw body in strResult. ParserBlogXML.parserCountXML parses that
 * body, and run() then reads the count from the static CYEJUtils.commentCount, so the parse must
 * happen before the read.
 */
package com.tormevex.cyej.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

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

public class QuickCommentBlogTask implements Runnable {
	CommonActivity context;
	int responseCode;
	boolean isTimeOut;
	/**
	 * Starts as "0" and is replaced only when the GET in updateCommentCount succeeds; run() parses
	 * it only on that path.
	 */
	String strResult = "0";
	Params[] params;
	Handler handler;
	private int positon;

	public QuickCommentBlogTask(Params[] params, CommonActivity context,
			Handler handler, int positon) {
		this.params = params;
		this.context = context;
		this.handler = handler;
		this.positon = positon;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showWaittingDailog(QuickCommentBlogTask.this.context, "");
			}
		});
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		Params sendGoodParam = params[0];
		Params updateCommentCountParam = params[1];
		// && short-circuits, so the count GET is skipped when the POST fails; either failure sends
		// obj "fail" with arg1 left at 0.
		if (sendGood(sendGoodParam) && updateCommentCount(updateCommentCountParam)) {
			ParserBlogXML.parserCountXML(strResult, context);
			String commentCount = CYEJUtils.commentCount;
			msg.arg1 = positon;
			msg.obj = commentCount;
		} else {
			msg.obj = "fail";
		}
		if (context != null && !context.isFinishing()) {
			MyDialog.closeWaittingDialog();
		}
		handler.sendMessage(msg);
	}

	/**
	 * Posts params2.getParams() as the single UTF-8 form field "xml", with a 10 s connect and 15 s
	 * read timeout; finally shuts the client down whether the call succeeded or not.
	 */
	private boolean sendGood(Params params2) {
		boolean b = true;
		HttpResponse httpResponse;
		/*
		 * 获取服务器响应信息
		 */
		String result = null;
		HttpClient client = null;
		try {
			HttpPost httpPost = new HttpPost(params2.getUrl());
			/*
			 * 设置超时参数
			 */
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
					10000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(),
					15000);
			/*
			 * 设置NameValuePair集合
			 */
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("xml", params2.getParams()));
			/*
			 * 设置请求参数
			 */
			UrlEncodedFormEntity urlEncoded = new UrlEncodedFormEntity(params,
					"UTF-8");
			/***
			 * 
			 * 此处提交数据
			 */
			httpPost.setEntity(urlEncoded);
			client = new DefaultHttpClient();

			httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Success needs a non-null body that contains "true" anywhere; a non-200 status or an
		// exception leaves result null and returns false. Example: the body "true,3" splits into
		// ["true","3"], giving code "3".
		if (result != null && result.contains("true")) {
			String[] result2 = result.split(",");
			String code = result2[1];
			if (!TextUtils.isEmpty(code) && !code.equals("0")) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		} else {
			return false;
		}
		return b;
	}

	/**
	 * BasicResponseHandler returns the body as a string and throws for status 300 or above, which
	 * lands in the catch and leaves b false.
	 */
	private boolean updateCommentCount(Params params2) {
		boolean b = false;
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			String getRequestPath = params2.getUrl();
			HttpGet get = new HttpGet(getRequestPath);
			HttpConnectionParams.setConnectionTimeout(get.getParams(),
					10000);
			HttpConnectionParams.setSoTimeout(get.getParams(),
					10000);
			HttpConnectionParams.setTcpNoDelay(get.getParams(), true);
			ResponseHandler<String> handler = new BasicResponseHandler();
			strResult = client.execute(get, handler);
			b = true;
		} catch (Exception ce) {
			ce.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return b;
	}

}
