package com.tormevex.cyej.connection;

import android.content.Context;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.URLHead;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 更新通话记录到服务器
 */
public class TranCallRecordThread extends Thread {
	/**
	 * This flag is static, so constructing any instance sets it, and one thread succeeding stops
	 * all running threads.
	 */
	public static boolean isrunning;
	Context context;
	String phoneNumber;
	
	String info = "";
	HttpClient httpClient = null;
	
	public TranCallRecordThread(Context con, String phonenumber) {
		this.context = con;
		this.phoneNumber = phonenumber;
		isrunning = true;
	}

	@Override
	public void run() {
		while (isrunning) {
			try {
				// For example, userid 12 and number 555 give "calllog.do?q=1d12d555".
				String url = URLHead.urlhead + "calllog.do?q=1d" + CYEJUtils.userid + "d"
						+ phoneNumber;
				httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000);
				HttpConnectionParams
						.setSoTimeout(request.getParams(), 15000);
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
				info = httpClient.execute(request, new BasicResponseHandler());
				// Any non-empty reply counts as success.
				if (!"".equals(info)) {
					// 请求成功，通话记录更新成功，终止线程
					isrunning = false;
				}
				// Even after success, the thread sleeps 10 s before exiting. A request that throws
				// skips this sleep, so the retry starts at once.
				this.sleep(10000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
