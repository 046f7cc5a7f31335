/*
 * Posts a comment to the server on whatever thread runs it and returns the server's reply through
 * a Handler. The constructor shows a waiting dialog on the activity's UI thread. run sends the
 * first Params' payload as a single UTF-8 form field named "xml", closes the dialog unless the
 * activity is finishing, and then sends one message carrying the reply text.
 */
package com.tormevex.cyej.task;

import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * 发送评论的线程
 *
 */
public class PublishCommentBlogTask implements Runnable{

	 Params[] params;
	 CommonActivity context;
	 int responseCode ;
	
	 /**
	  * Stays "0" unless the server answers 200, so a failure and a non-200 status both reach the
	  * handler as "0".
	  */
	 String strResult = "0";
	 
	 Handler handler;
	 boolean isTimeOut;
	
	 public PublishCommentBlogTask(Params[] params2, CommonActivity context, Handler handler) {
		this.params = params2;
		this.context = context;
		this.handler = handler;
		
		// The dialog is requested at construction time, before run is started.
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MyDialog.showWaittingDailog(PublishCommentBlogTask.this.context, "");
			}
		});
	}


	 @Override
	public void run() {
		 Params p = params[0];
	  
		try {
			
			HttpPost httpRequest = new HttpPost(p.getUrl());
			
		    
			HttpConnectionParams.setConnectionTimeout(httpRequest.getParams(),
					10000);
			HttpConnectionParams.setSoTimeout(httpRequest.getParams(), 15000);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The entire payload travels in the one "xml" form field.
			params.add(new BasicNameValuePair("xml",
					p.getParams()));
			HttpEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpRequest.setEntity(formEntity);

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}
			} finally {
				// The finally block releases the connection whether execute returns or throws.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			// Exceptions are only printed here, leaving strResult as "0".
			e.printStackTrace();
		}
		
		// The dialog is left alone once the activity is finishing, and the message below is sent
		// in every case.
		if(context != null && !context.isFinishing()){
			MyDialog.closeWaittingDialog();
		}
		
		Message msg = Message.obtain();
		msg.obj = strResult;
		// Exactly one message per run reaches the handler, with obj holding the reply string and
		// no what code.
		handler.sendMessage(msg);
	}
	 
	
}
