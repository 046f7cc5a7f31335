/*
 * Posts a positive review and then fetches the updated comment count, reporting the result to a
 * Handler. The constructor shows a waiting dialog on the UI thread. run, executed on a worker
 * thread, calls sendGood with params[0] and, only if that succeeds, updateCommentCount with
 * params[1]. The GET response stored in strResult is parsed by ParserBlogXML, which leaves the
 * count in CYEJUtils.commentCount. After the dialog closes, that value or the string "fail" is
 * sent as msg.obj.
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
import org.apache.http.HttpStatus;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 提交好评并更新评论数任务
 */
public class CommentBlogTask implements Runnable{
	Handler handler;
	CommonActivity context;
	Params[] params;
	int responseCode;
	boolean isTimeOut;
	/**
	 * Holds the raw response of updateCommentCount; it starts as "0" and is replaced only on a
	 * successful GET.
	 */
	String strResult ="0";

	public CommentBlogTask(Params[] params, CommonActivity context, Handler handler) {
		this.params = params;
		this.context =  context;
		this.handler = handler;
		//显示等待对话框
		context.runOnUiThread(new Runnable() {
			@Override
			public void run(){
					MyDialog.showWaittingDailog(CommentBlogTask.this.context, "");
				}
			});
		}

	@Override
	public void run() {
		Message msg = Message.obtain();
		// params needs at least two entries: index 0 for the review POST and index 1 for the count
		// GET.
		Params sendGoodpParams = params[0];
		Params updateAdadCount = params[1];
		// The && short-circuits, so the count is requested only after the review call returns
		// true.
		if(sendGood(sendGoodpParams) && updateCommentCount(updateAdadCount)){
			ParserBlogXML.parserCountXML(strResult, context);
			String count = CYEJUtils.commentCount;
			msg.obj = count;
		}
		else{
			msg.obj = "fail";
		}
		// The dialog is closed only while the activity is still alive.
		if(context != null && !context.isFinishing()){
			MyDialog.closeWaittingDialog();
		}
		handler.sendMessage(msg);
	}
	
	
	/**
	 * 提交好评
	 */
	private boolean sendGood(Params params) {
        String data = null;
		HttpClient httpclient = null;
		try {
			String url = params.getUrl();
			HttpPost pospost = new HttpPost(url);
			// 10 s to connect and 15 s to wait for data; a timeout throws and is swallowed below,
			// leaving data null.
			HttpConnectionParams.setConnectionTimeout(pospost.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(pospost.getParams(), 15000);
			List<NameValuePair> mvalues = new ArrayList<NameValuePair>();
			// The body is form encoded with a single field named xml that carries the params text.
			mvalues.add(new BasicNameValuePair("xml", params.getParams()));
			pospost.setEntity(new UrlEncodedFormEntity(mvalues, HTTP.UTF_8));
			httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(pospost);
			// Only a 200 body is read; any other response body is consumed so the connection can
			// be released.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				data = EntityUtils.toString(httpResponse.getEntity());
			} else if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		// Success requires the body to contain true; it is then split on commas and the second
		// field read as a score, e.g. "true,5" gives "5".
		if (data != null && data.contains("true")) {
			String temp[] = data.split(",");
			String score = temp[1];
			if (!TextUtils.isEmpty(score) && !score.equals("0")) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
			return true;
		}
		return false;
	}


	
	/**
	 * 请求最新评论数，结果保存在strResult中
	 */
	private boolean  updateCommentCount(Params params){
		boolean reuslt = false;
		HttpClient httpClient = null;
		try{
			httpClient = new DefaultHttpClient();  
			String url = params.getUrl();
			HttpGet getRequest = new HttpGet(url);
			HttpConnectionParams.setConnectionTimeout(getRequest .getParams(), 10000);
			HttpConnectionParams.setSoTimeout(getRequest .getParams(), 10000);
			HttpConnectionParams.setTcpNoDelay(getRequest .getParams(), true);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();  
			// BasicResponseHandler returns the body as a string and throws for status 300 or
			// above, so a non-success reply leaves the result false.
			String responseBody = httpClient.execute(getRequest, responseHandler);
			strResult = responseBody;
			reuslt = true;
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
            //关闭连接 释放资源
			httpClient.getConnectionManager().shutdown(); 
		}
		return reuslt;
		}
	}
