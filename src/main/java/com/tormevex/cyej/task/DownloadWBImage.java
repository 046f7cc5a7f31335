/*
 * Loads the picture of one weibo post, reusing a copy saved under the "adv" folder before going to
 * the network. run derives a key from the URL's last path segment and first tries the saved file
 * "wb<key>.jpg". Otherwise it fetches the picture with a GET, decodes it through
 * ImageUtil.MicroBitmap, then saves and reloads the result. Finally it stores the bitmap, which
 * may be null, in the application's download-picture cache and sends any non-null bitmap to the
 * activity's imageAdvHandler.
 */
package com.tormevex.cyej.task;

import android.graphics.Bitmap;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.MyApplication;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

// 下载一条微博的图片
public class DownloadWBImage implements Runnable {

	 Params[] params;
	 String imagepath;
	 String name = "";
	 String key = "";
	 boolean tag;
	 
	 Bitmap bitmap;

	 CommonActivity context;
	 private InputStream in;
	 
	 public DownloadWBImage(Params[] params2, CommonActivity context, boolean tag, String key) {
		this.params = params2;
		this.tag = tag;
		this.context = context;
		this.key = key;
	}
	 

	@Override
	public void run() {
		Params p = params[0];
		// The key is the text between the last "/" and the last "." of the URL, so
		// ".../pic/abc123.jpg" gives "abc123".
		String fk = p.getUrl().substring(p.getUrl().lastIndexOf("/") + 1, p.getUrl().lastIndexOf("."));
		
		if (fk == null || "".equals(fk)) {
			return ;
		}
		
		// A saved copy skips the network entirely and goes straight to the cache and the handler.
		bitmap = ImageUtil.getImageBitmap("adv", "wb" + fk + ".jpg", context);
		
		if (bitmap == null) {
			if (p.getRequestType().equals("get")) {

				HttpClient httpClient = null;
				HttpResponse hr;

				try {

					httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(p.getUrl());
					HttpConnectionParams.setConnectionTimeout(
							request.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(request.getParams(),
							15000);

					hr = httpClient.execute(request);

					HttpEntity entity = hr.getEntity();
					if (entity != null) {
						in = entity.getContent();
					}

				} catch (IOException e) {
					httpClient.getConnectionManager().shutdown();
				}
				
				// Decoding happens outside the try, while the connection is still open. The stream
				// is closed and the manager shut down only after MicroBitmap returns.
				bitmap = ImageUtil.MicroBitmap(in, context, p.getUrl());
				
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				
				if (bitmap != null) {
					ImageUtil.savaImage(context, bitmap, "adv", "wb" + fk + ".jpg");
					// The bitmap handed on is the one reloaded from the saved file, not the
					// decoded one.
					bitmap = ImageUtil.getImageBitmap("adv", "wb" + fk + ".jpg", context);
				}
					
			}
		}

		// The cache is written even when bitmap is null, under "wb" plus the key, for example
		// "wbabc123".
		MyApplication.getInstance().setDownloadpicToDownloadpicCache("wb" + fk, bitmap);

		if(bitmap!=null){
			// The message carries only the bitmap in obj and sets no what code.
			Message msg = Message.obtain();
			msg.obj = bitmap;
			context.imageAdvHandler.sendMessage(msg);
		}
		
	}

}
