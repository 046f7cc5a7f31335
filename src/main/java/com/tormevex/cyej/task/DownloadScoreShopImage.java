/*
 * Downloads one score-shop goods image over HTTP on whatever thread runs it, saves it locally and
 * hands the saved copy back to the caller. run uses only the first Params and issues a GET only
 * when its request type is "get". The decoded bitmap is saved under the "scoreshop" folder as the
 * goods id plus ".png" and read back as a drawable. The ImageCallback is then posted to the
 * Handler that was bound when the task was created.
 */
package com.tormevex.cyej.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ImageCallback;
import com.tormevex.cyej.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class DownloadScoreShopImage implements Runnable{

	private ImageCallback mImageCallback;
	private Context mContext;
	private String mGoodsId;
	private Params[] mParams;
	/**
	 * The Handler binds to the Looper of the thread that constructs the task, so construction must
	 * happen on a thread with a Looper, and the callback runs there.
	 */
	private Handler mHandler = new Handler();
	
	public DownloadScoreShopImage(Params[] params,String goodsId,Context context,ImageCallback imageCallback){
		this.mContext = context;
		this.mGoodsId = goodsId;
		this.mParams = params;
		this.mImageCallback = imageCallback;
	}
	@Override
	public void run() {
		Params p = mParams[0];
		Bitmap bitmap = null;
		
		InputStream in = null;
		HttpClient client = null;
		
		if(p.getRequestType().equals("get")){
			try {

				HttpGet request = new HttpGet(p.getUrl());
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000);
				HttpConnectionParams.setSoTimeout(request.getParams(), 15000);

				client = new DefaultHttpClient();
				HttpResponse response = client.execute(request);

				// On any status other than 200, in stays null and no bitmap comes out of the
				// decode step, so nothing is saved or reported.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = response.getEntity().getContent();
				}
				
				bitmap = BitmapFactory.decodeStream(in);
		    } catch (FileNotFoundException e) {
				// the connection is shut down in finally
			} catch (Exception e) {
				// the connection is shut down in finally
			} finally {
				// Shutting down the connection manager releases the connection both after a
				// successful decode and after a caught exception.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		}
		
		// A failed request, a non-200 status or an undecodable body all leave bitmap null, and
		// then the callback is never called.
		if(bitmap != null){
			ImageUtil.savaImage(mContext, bitmap, "scoreshop", mGoodsId+".png");
			// The drawable is read back from the saved file rather than built from the decoded
			// bitmap, so the callback gets what was stored.
			final BitmapDrawable drawable = ImageUtil.getImageDrawable("scoreshop", mGoodsId+".png", mContext);
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mImageCallback.refresh( mGoodsId,drawable);
				}
			});
		}
		
	}

}
