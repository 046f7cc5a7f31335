/*
 * Runs the same download, save and cache steps as the plain head-picture task, and then hands the
 * finished drawable to an ImageCallback. The no-argument Handler is created with the object, so it
 * binds to the Looper of the thread that constructs this task. The refresh is posted to that
 * thread, while the download itself runs on whichever thread calls run. The callback fires only
 * when the drawable is actually built, never on a failed request, a non-200 reply or an
 * undecodable body.
 */
package com.tormevex.cyej.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ImageCallback;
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
 * 根据通讯录 异步 获取网络端的头像
 */
public class DownloadHeadpicsByContacts implements Runnable {
	Params[] params;
	private TransObject mTransObject;
	Context mContext;
	/**
	 * Called at most once per run, with a null first argument and the same drawable that was just
	 * cached.
	 */
	private ImageCallback mImageCallback;
	/**
	 * Created at construction time, so it posts to the constructing thread's Looper, not to the
	 * worker thread that executes run.
	 */
	private Handler mHandler = new Handler();

	public DownloadHeadpicsByContacts() {

	}

	public DownloadHeadpicsByContacts(Params[] params, TransObject to, Context main,
			ImageCallback imageCallback) {
		this.mTransObject = to;
		this.mContext = main;
		this.params = params;
		this.mImageCallback = imageCallback;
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
				HttpConnectionParams.setConnectionTimeout(mGet.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(mGet.getParams(), 15000);
				httpClient = new DefaultHttpClient();
				HttpResponse mHttpResponse = httpClient.execute(mGet);
				// For a non-200 status the stream stays null, no bitmap is produced and the
				// callback is skipped.
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
					in = mHttpResponse.getEntity().getContent();
				}
				newbitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		if (newbitmap != null) {
			ImageUtil.savaImage(mContext, newbitmap, "headpic", mTransObject.getPicPath());
			if (!newbitmap.isRecycled()) {
				// The bitmap is freed after saving, and the drawable comes from the copy read back
				// by path.
				newbitmap.recycle();
			}
			BitmapDrawable bd = ImageUtil.getImageDrawable("headpic", mTransObject.getPicPath(), mContext);
			if (bd != null){
			    // Declared final so the posted Runnable can capture it.
			    final Drawable drawable = ImageUtil.getHeadpic(mContext, bd, mTransObject.getType(), mTransObject.getState());
				MyApplication.getInstance().setHeadpicToHeadpicCache(mTransObject.getFk(), drawable);
				
				// 在Handler所在线程中回调刷新
			    mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        mImageCallback.refresh(null, drawable);
                    }
                });
			}
		}
	}
}
