/*
 * Shows one remote image tile that opens a detail web page when tapped. LoadImage or Reload1 start
 * a background thread. The thread takes the bitmap from the MyApplication memory cache by the
 * tag's file name, or else downloads and decodes it over HTTP, and then applies it on the hosting
 * Activity's UI thread. LoadImage also sizes the view from the image and reports the size through
 * viewHandler, while Reload1 only sets the image again. The public bitmap field is written by
 * these threads and read by recycle, so a load and a recycle should not overlap.
 */
package com.tormevex.cyej.selfview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.cyej.WebViewActivity;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class FlowView extends ImageView implements View.OnClickListener,View.OnLongClickListener {
	/**
	 * Holds the response stream of the latest download so decodeStream can read it; both loader
	 * threads write it.
	 */
	private InputStream in;
	HttpClient  httpClient=null;
	private FlowTag flowTag;
	private ArrayList<HuoDVO> list;
	//项所在的列
	private int columnIndex;
	//项所在的行
	private int rowIndex;
	private Context context;
	public Bitmap bitmap;
	private Handler viewHandler;
	MyApplication myapplication;
	public FlowView(Context c) {
		super(c);
		context = c;
		Init();
	}
	public FlowView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		Init();
	}
	public FlowView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		context = c;
		Init();
	}
	/**
	 * Makes this view its own click and long-click listener, and keeps the image's aspect ratio
	 * when bounds are adjusted.
	 */
	private void Init(){
		myapplication=MyApplication.getInstance();
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		this.setAdjustViewBounds(true);
	}

	
	@Override
	public boolean onLongClick(View v) {
		
		// Returning true consumes the long press, so it does not also fire a click.
		return true;
	}
	@Override
	public void onClick(View v) {
		// The view id is used as a 1-based position in list: an id of 3 opens the item at index 2,
		// and the size check keeps that index within the list.
		if(getList()!=null&&getList().size()>=getId()){
		HuoDVO hdvo=getList().get(getId()-1);
		if(hdvo!=null){
		Intent intent = new Intent(context,WebViewActivity.class);
		// The page URL is the URLHead prefix plus the item's relative URL, sent with a fixed title
		// and the item's topic as description.
		intent.putExtra("url", URLHead.urlhead+hdvo.getUrl());
		intent.putExtra("title", "\u6d3b\u52a8\u8be6\u60c5");
		intent.putExtra("description",  hdvo.getZhuti());
		context.startActivity(intent);
		}
		}
	}
	
	public void LoadImage(){
		// Does nothing until setFlowTag has been called; each call starts a new thread.
		if(this.getFlowTag()!=null){
			new LoadImageThread().start();
		}
	}
	public void Reload1(){
		if(this.getFlowTag()!=null){
			new ReloadImageThread().start();
		}
	}
	
	class LoadImageThread extends Thread{

		@Override
		public void run() {
			
			if(FlowView.this.flowTag!=null){
				HttpClient client = null;
				InputStream stream = null;
				try {
						//先去内存缓存里面去找
						bitmap=myapplication.getDownloadpicToDownloadpicCache(flowTag.getFileName());
						// Only a cache miss goes to the network; a failed request or decode leaves
						// bitmap null, and nothing is shown.
						if(bitmap == null){
							//如果内存缓存里面没有再去服务器上找
						   httpClient= client = new DefaultHttpClient();
							HttpGet request = new HttpGet(URLHead.imagepathhead+"pic/Image/"+flowTag.getFileName());
							// Waits up to 10 seconds to connect and 15 seconds between reads; a
							// timeout is caught below and the tile stays empty.
							HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
		     				HttpConnectionParams.setSoTimeout(request.getParams(), 15000);
		     				HttpResponse hr= httpClient.execute(request);
		     				HttpEntity he = hr.getEntity();
		     				if(he!=null){
		     				in = stream = he.getContent();
		     				}
		     				
		     				bitmap = BitmapFactory.decodeStream(in);
						
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on failure, closing the stream and shutting down this
					// request's connection manager.
					release(client, stream);
				}
				
				if(bitmap!=null){
					((Activity)context).runOnUiThread(new Runnable(){
						public void run() {
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							ViewGroup.LayoutParams vlp = FlowView.this
									.getLayoutParams();
							int picheight  = 0;
							// Scales the height to the tag's item width with integer math,
							// multiplying first: a 480x320 image in a 240-wide column gives
							// 240*320/480 = 160.
							picheight = flowTag.getItemWidth() * h/w;
							
							// Existing layout params are reused unchanged; only a view without
							// params gets the item width and the scaled height.
							if (vlp == null) {
								vlp = new ViewGroup.LayoutParams(flowTag
										.getItemWidth(), picheight);
							}
							FlowView.this.setLayoutParams(vlp);
							
						    // Stores the bitmap in the cache, even when it came from there, so
						    // later loads of the same file name skip the network.
						    myapplication.setDownloadpicToDownloadpicCache(flowTag.getFileName(), bitmap);
						    FlowView.this.setImageBitmap(bitmap);
						    // The message has what 1, arg1 the bitmap's own width, arg2 the scaled
						    // height and obj this view; setViewHandler must be called before
						    // loading, as the handler is used without a null check.
						    Message msg = getViewHandler().obtainMessage(1,w,picheight,FlowView.this);
						    getViewHandler().sendMessage(msg);
						}});
				}
			
			}
		}
		
	}
	class ReloadImageThread extends Thread{

		@Override
		public void run() {
			
			if(FlowView.this.flowTag!=null){
				HttpClient client = null;
				InputStream stream = null;
				try {
					//先从内存缓存中找
					bitmap=myapplication.getDownloadpicToDownloadpicCache(flowTag.getFileName());
					if(bitmap == null){
						//如果内存里面找不到
					httpClient = client = new DefaultHttpClient();
					HttpGet request = new HttpGet(URLHead.imagepathhead+"pic/Image/"+flowTag.getFileName());
					HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
     				HttpConnectionParams.setSoTimeout(request.getParams(), 15000);

     				HttpResponse hr= httpClient.execute(request);
     				HttpEntity he = hr.getEntity();
     				if(he!=null){
     				in = stream = he.getContent();
     				}
     				
     				bitmap = BitmapFactory.decodeStream(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					release(client, stream);
				}
				// Unlike the first load, no layout change or handler message follows, so the view
				// keeps its current size.
				if(bitmap!=null){
					((Activity)context).runOnUiThread(new Runnable(){
						public void run() {
							 myapplication.setDownloadpicToDownloadpicCache(flowTag.getFileName(), bitmap);
							FlowView.this.setImageBitmap(bitmap);
						}});
				}
			}
		}
		
	}
	

	/**
	 * Null arguments are skipped, so this can run when the request never started; a failure to
	 * close is only logged.
	 */
	private static void release(HttpClient client, InputStream stream){
		if(stream != null){
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(client != null){
			client.getConnectionManager().shutdown();
		}
	}

	public void recycle(){
		// The image is detached first, so the view never draws the bitmap after it is recycled.
		this.setImageBitmap(null);
		if(bitmap != null && bitmap.isRecycled() == false){
			bitmap.recycle();
			bitmap = null;
		}
	}

	public ArrayList<HuoDVO> getList() {
		return list;
	}
	public void setList(ArrayList<HuoDVO> list) {
		this.list = list;
	}
	public FlowTag getFlowTag() {
		return flowTag;
	}
	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}
	public int getColumnIndex() {
		return columnIndex;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	public int getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	public Handler getViewHandler() {
		return viewHandler;
	}
	/**
	 * Returns this view so the call can be chained.
	 */
	public FlowView setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}
}
