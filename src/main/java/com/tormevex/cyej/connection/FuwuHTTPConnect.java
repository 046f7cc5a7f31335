package com.tormevex.cyej.connection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.service.CYEJService;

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
 * Runs one GET or POST described by Params and posts the body, tagged with the request id, to the
 * handler.
 */
public class FuwuHTTPConnect implements Runnable {
	int id;
	Params params;

	public Handler handler;
	int requestCode;
	public Context context;
	public static String result = "";
	boolean isShowBusy, isShowExceptionTip;
	public CYEJService service;
	public Activity commonActivity;

	public FuwuHTTPConnect() {

	}

	public FuwuHTTPConnect(Params params) {
		this.params = params;
		this.id = params.id;
		this.isShowBusy = params.isShowBusy();
		this.isShowExceptionTip = params.isShowExceptionTip;
		this.handler = params.getHandler();
		if (params.getService() != null) {
			this.service = params.getService();
		}
		if (params.getService() != null) {
			this.service = params.getService();
		} else if (params.getCommonActivity() != null) {
			this.commonActivity = params.getCommonActivity();
			commonActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	@Override
	public void run() {
		// The handler gets "hasNet" when the request throws, when the type is neither "get" nor
		// "post", or when a POST returns a status other than 200.
		String info = "hasNet";
		if (params.getRequestType().equals("get")) {
			HttpClient httpClient = null;
			try {
				httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(params.getUrl());
				// Allows 10 s to connect and 15 s of silence while reading.
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000);
				HttpConnectionParams
						.setSoTimeout(request.getParams(), 15000);
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
				info = httpClient.execute(request, new BasicResponseHandler());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} else if (params.getRequestType().equals("post")) {
			HttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(params.getUrl());
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000);
				HttpConnectionParams
						.setSoTimeout(request.getParams(), 15000);
				List<NameValuePair> meta = new ArrayList<NameValuePair>();
				// The whole payload goes as a single form field "xml", URL-encoded as UTF-8.
				meta.add(new BasicNameValuePair("xml", params.getParams()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(meta,
						HTTP.UTF_8);
				request.setEntity(entity);
				HttpResponse reponseResult = client.execute(request);
				int responseCode = reponseResult.getStatusLine()
						.getStatusCode();
				if (responseCode == 200) {
					info = EntityUtils.toString(reponseResult.getEntity());
				}
			} catch (Exception e) {
				try {
					throw new Exception("xxxx");
				} catch (Exception e1) {
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		Message msg = Message.obtain();
		// The handler receives "body,id", for example "ok,3". The body may itself contain commas,
		// so the id is whatever follows the last comma.
		msg.obj = info + "," + String.valueOf(id);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
}
