package com.tormevex.cyej.connection;

import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Runs one GET, or one POST of paramNames/paramValues as form fields, stores the body in the
 * Params result and sends the Params as msg.obj with its code as msg.what. The result stays null
 * when the request fails or the status is not 200. It can show a busy dialog; the handler closes it.
 */
public class BaseHTTPConnect implements Runnable {
	Params params;

	public BaseHTTPConnect(Params params) {
		this.params = params;
		final CommonActivity commonActivity = params.getCommonActivity();
		if (params.isShowBusy() && commonActivity != null) {
			commonActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyDialog.showWaittingDailog(commonActivity, "");
				}
			});
		}
	}

	@Override
	public void run() {
		String result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpRequestBase request = null;
			if ("get".equals(params.getRequestType())) {
				request = new HttpGet(params.getUrl());
			} else if ("post".equals(params.getRequestType())) {
				HttpPost post = new HttpPost(params.getUrl());
				List<NameValuePair> meta = new ArrayList<NameValuePair>();
				String[] names = params.getParamNames();
				String[] values = params.getParamValues();
				for (int i = 0; names != null && values != null && i < names.length
						&& i < values.length; i++) {
					meta.add(new BasicNameValuePair(names[i], values[i]));
				}
				post.setEntity(new UrlEncodedFormEntity(meta, HTTP.UTF_8));
				request = post;
			}
			if (request != null) {
				int timeout = params.getTimeout();
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						timeout > 0 ? timeout : 10000);
				HttpConnectionParams.setSoTimeout(request.getParams(),
						timeout > 0 ? timeout : 15000);
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		params.setResult(result);
		Handler handler = params.getHandler();
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = params.getCode();
			msg.obj = params;
			handler.sendMessage(msg);
		}
	}
}
