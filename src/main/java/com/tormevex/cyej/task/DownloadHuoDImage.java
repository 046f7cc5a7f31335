/*
 * Fetches an image by GET, then shrinks it with ImageUtil.MicroBitmap and zoomHuoDImage. It
 * optionally caches the result in the application's download-picture cache under key and shows it
 * in the given ImageView on the activity's UI thread. When tag is true, the constructor posts a
 * wait dialog, and run closes it after a bitmap has been produced and handed to the view.
 */
package com.tormevex.cyej.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.widgets.MyDialog;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

//异步获取图片并显示
public class DownloadHuoDImage implements Runnable {
	Params[] params;

	ImageView imageview;
	CommonActivity context;
	Bitmap bitmap;
	String imagepath;
	private InputStream in;
	String name = "";
	/**
	 * When true, the constructor shows the wait dialog and run closes it after a successful
	 * decode.
	 */
	boolean tag;
	/**
	 * An empty key skips caching, but the bitmap is still displayed.
	 */
	String key = "";

	public DownloadHuoDImage(Params[] params, CommonActivity context, ImageView imageview, boolean tag, String key) {
		this.params = params;
		this.tag = tag;
		this.imageview = imageview;
		this.context = context;
		if(tag){
			// The constructor may be called off the UI thread, so the dialog is shown through
			// runOnUiThread.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyDialog.showWaittingDailog(context, "");
				}
			});
		}
		this.key = key; 
	}
	
	public void run() {  
		Params param = params[0];
		HttpClient httpClient = null;
		if (param.getRequestType().equals("get"))// 是get方式请求
		{
			try {
				httpClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(param.getUrl());
				HttpConnectionParams.setConnectionTimeout(get.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(get.getParams(), 15000);
				HttpResponse hr = httpClient.execute(get);
				// 获取图片
				HttpEntity he = hr.getEntity();
				// A response with no entity leaves the stream null before it reaches MicroBitmap.
				if (he != null) {
					in = he.getContent();
				}
				bitmap = ImageUtil.MicroBitmap(in, context, param.getUrl());
				if (bitmap != null) {
					// The zoomed bitmap replaces the decoded one, and only this version is cached
					// and displayed.
					bitmap = ImageUtil.zoomHuoDImage(bitmap, context);
					if(!"".equals(key)){
						MyApplication.getInstance().setDownloadpicToDownloadpicCache(key, bitmap);
					}

					// 在主线程中更新UI
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(bitmap!=null){
								imageview.setImageBitmap(bitmap);
							}
						}
					});
					// The isFinishing check keeps the dialog from being touched for an activity
					// that is closing.
					if(tag && context!=null && !context.isFinishing()){
						MyDialog.closeWaittingDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				httpClient.getConnectionManager().shutdown();
			}
		}
    }
}
