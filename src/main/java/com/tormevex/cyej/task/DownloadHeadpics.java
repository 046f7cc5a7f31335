/*
 * Downloads one head picture over HTTP GET on whatever thread runs this task and saves it through
 * ImageUtil under the "headpic" folder, using the transfer object's picture path. It then reads
 * the picture back through ImageUtil, turns it into a head-picture drawable for the object's type
 * and state, and stores that drawable in the application-wide head-picture cache keyed by the
 * object's fk. Only the first Params entry is used, and only when its request type is "get".
 */
package com.tormevex.cyej.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.vo.TransObject;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 异步 获取网络端的头像
 */
public class DownloadHeadpics implements Runnable {
	/**
	 * Only element 0 is read by run, so an empty array fails there.
	 */
	Params[] params;
	private TransObject mTransObject;
	Context mContext;

	public DownloadHeadpics() {

	}

	public DownloadHeadpics(Params[] params, TransObject to, Context main) {
		this.mTransObject = to;
		this.mContext = main;
		this.params = params;
	}

	@Override
	public void run() {
		Bitmap newbitmap = null;
		HttpClient httpClient = null;
		Params param = params[0];
		InputStream in = null;
		if (param.getRequestType().equals("get"))// 是get方式请求
		{
			try {
				HttpGet mGet = new HttpGet(param.getUrl());
				// The connect timeout is 10 s and the read timeout is 15 s, both given in
				// milliseconds.
				HttpConnectionParams.setConnectionTimeout(mGet.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(mGet.getParams(), 15000);
				httpClient = new DefaultHttpClient();
				HttpResponse mHttpResponse = httpClient.execute(mGet);
				// For any status other than 200 the stream stays null, so decoding yields no
				// bitmap and nothing is saved or cached.
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
					in = mHttpResponse.getEntity().getContent();
				}
				newbitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// Failures are only printed, and the cache is left as it was.
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		if (newbitmap != null) {
			ImageUtil.savaImage(mContext, newbitmap, "headpic", mTransObject.getPicPath());
			// The decoded bitmap is freed once written, and the drawable is built from the copy
			// read back by path rather than from memory.
			if (!newbitmap.isRecycled()) {
				newbitmap.recycle();
			}
			BitmapDrawable bd = ImageUtil.getImageDrawable("headpic", mTransObject.getPicPath(), mContext);
			if (bd != null){
			    Drawable drawable = ImageUtil.getHeadpic(mContext, bd, mTransObject.getType(), mTransObject.getState());
				MyApplication.getInstance().setHeadpicToHeadpicCache(mTransObject.getFk(), drawable);
			}
		}
	}
}
