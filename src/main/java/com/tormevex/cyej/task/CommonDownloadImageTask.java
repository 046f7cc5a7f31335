/*
 * Downloads an image with a GET request, shrinks it through ImageUtil.MicroBitmap and shows it in
 * the given ImageView. When key is non-empty, the bitmap is also stored in the application's
 * download-picture cache. If flag is also false, a broadcast with the CYEJUtils.picTag action
 * announces it. With tag true, a waiting dialog is shown from the constructor and closed in run
 * after success or an IOException. run skips all of this when params[0] is not a "get" request.
 */
package com.tormevex.cyej.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.widgets.MyDialog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载图片
 *
 */
public class CommonDownloadImageTask  implements Runnable{
	/**
	 * Content stream of the response; it stays null when the response has no entity.
	 */
	private  InputStream in; 
	String imagepath;
	String name="";
	ImageView imageview;
	CommonActivity context;
	Params[] params;
	String key = "";
	boolean tag;
	Bitmap bitmap;
	boolean flag;//为false时发送下载完成广播

	/** 构造函数
	 * @param params 参数
	 * @param context 上下文
	 * @param imageview 要显示图片的控件
	 * @param tag 显示对话框  true为显示
	 * @param key 存入缓存的的key
	 * @param flag  为false时发送下载完成广播
	 */
	public CommonDownloadImageTask(Params[] params,CommonActivity context, ImageView imageview,boolean tag ,String key,boolean flag) {
		this.params = params;
		this.tag = tag;
		this.imageview = imageview;
		this.context = context;
		this.flag = flag;
		if(tag){
			  //显示加载对话框
			  context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyDialog.showWaittingDailog(context, "");
					}
				});
		  }
		this.key = key;
		
	}
	@Override
	public void run() {
		// Only the first Params entry is used.
		Params mparams  =  params[0];
		 HttpClient httpclient = null;
		  if(mparams.getRequestType().equals("get"))
		   {
			  try {
				httpclient = new DefaultHttpClient(); 
				HttpGet httpget = new HttpGet(mparams.getUrl());
				HttpConnectionParams.setConnectionTimeout(httpget .getParams(), 10000);
				HttpConnectionParams.setSoTimeout(httpget .getParams(), 10000);
				HttpResponse httpr = httpclient.execute(httpget); // 执行
				HttpEntity entity = httpr.getEntity();
				if (entity != null) {
					in = entity.getContent();
				}
				
				bitmap = ImageUtil.MicroBitmap(in, context, mparams.getUrl());
				//存入缓存并通知下载完成
				if(bitmap != null){
					// An empty key means no caching and no broadcast, even when flag is false.
					if (!"".equals(key)) {
						MyApplication.getInstance().setDownloadpicToDownloadpicCache(key, bitmap);
					
						if(!flag){
							Intent intent=new Intent(CYEJUtils.picTag);
							context.sendBroadcast(intent);
						}
						
					}
					// The ImageView is updated on the UI thread, reading the bitmap field when the
					// Runnable runs.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run(){
							imageview.setImageBitmap(bitmap);
						}
					});
				}
				
				//关闭对话框
				if(tag && context != null && !context.isFinishing()){
					MyDialog.closeWaittingDialog();
				}
			} catch (IOException e) {
				 e.printStackTrace();
				if(tag && context != null && !context.isFinishing()){
					MyDialog.closeWaittingDialog();
				}
			} finally{
	            //关闭连接 释放资源
				httpclient.getConnectionManager().shutdown(); 
			}
		  }
	   }
	}
