/*
 * Downloads an advertisement image with a GET request and saves it through ImageUtil.savaImage
 * under "adv". Every exception is swallowed. When no bitmap results, nothing is saved and nothing
 * is reported to the caller.
 */
package com.tormevex.cyej.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 保存广告图片
 *
 */
public class DownloadAdvImage implements Runnable {
	String imagepath;
	String name = "";
	String picid = "";
	Context main;
	Params[] params;

	public DownloadAdvImage() {

	}

	public DownloadAdvImage(Params[] params, String imagepath, String name,
			String picid, Context main) {
		this.name = name;
		this.imagepath = imagepath;
		this.main = main;
		this.picid = picid;
		this.params = params;
	}

	@Override
	public void run() {
		Bitmap newbitmap = null;
		Params mparams = params[0];
		InputStream in = null;
		HttpClient httpclient = null;
		// Only the first Params entry is read, and only a "get" request type triggers the
		// download.
		if (mparams.getRequestType().equals("get")) {
			try {
				HttpGet httpget = new HttpGet(mparams.getUrl());
				HttpConnectionParams.setConnectionTimeout(httpget.getParams(),
						10000);
				HttpConnectionParams.setSoTimeout(httpget.getParams(), 15000);
				httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);
				// The stream is taken only for a 200 response; otherwise it stays null and
				// decoding yields no bitmap.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					in = entity.getContent();
				}
				newbitmap = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {

			} catch (Exception e) {

			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}

			}
		}
		// 保存广告图片
		if (newbitmap != null) {
			// The file name is picid plus .png; for example, picid "12" saves "12.png".
			ImageUtil.savaImage(main, newbitmap, "adv", picid+".png");
		}
	}

}
