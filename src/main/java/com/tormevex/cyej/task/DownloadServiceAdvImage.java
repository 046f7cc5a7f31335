/*
 * Downloads one service advertisement image on whatever thread runs it, saves it and reports the
 * stored drawable through an ImageCallback. run uses only the first Params, and a GET is issued
 * only when its request type is "get". The decoded body is saved under the "adv" folder with picid
 * as the whole file name, then reloaded from disk and posted to the Handler bound when the task
 * was created.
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

public class DownloadServiceAdvImage implements  Runnable{
	 String  name ="";
	 String  imagepath;
	 Context main;
	 Params[] params;
	 String  picid = "";
	 /**
	  * The Handler binds to the Looper of the constructing thread, and the refresh callback is
	  * delivered on that thread.
	  */
	 private Handler mHandler = new Handler();
	 private ImageCallback mImageCallback;
	 
	 /**
	  * This constructor leaves params and the callback unset, so run needs an object built with
	  * the other constructor.
	  */
	 public DownloadServiceAdvImage() {
		super();
	}
	 

	public DownloadServiceAdvImage(Params[] params2, String url,String name, String picid, Context context,ImageCallback imageCallback) {
		 this.name = name;
		 // The url argument is kept here, but run fetches from the URL of the first Params
		 // instead.
		 this.imagepath = url;
		 this.main = context;
		 this.picid = picid;
		 this.params = params2;
		 this.mImageCallback = imageCallback;
	}


	@Override
	public void run() {
		Bitmap newbitmap = null;
		Params p = params[0];
		InputStream in = null;
		HttpClient client = null;
		
		if (p.getRequestType().equals("get")) {

			try {

				HttpGet request = new HttpGet(p.getUrl());
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000);
				HttpConnectionParams.setSoTimeout(request.getParams(), 15000);

				client = new DefaultHttpClient();
				HttpResponse response = client.execute(request);

				// On any status other than 200, in stays null and the decode yields no bitmap, so
				// the task ends silently.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = response.getEntity().getContent();
				}
				
				newbitmap = BitmapFactory.decodeStream(in);

			} catch (FileNotFoundException e) {
				// the connection is shut down in finally
			} catch (Exception e) {
				// the connection is shut down in finally
			} finally {

				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		}

			// picid is used as the full file name with no extension added, so the caller must
			// include one if it wants one.
			if(newbitmap != null){
				ImageUtil.savaImage(main, newbitmap, "adv", picid);
				final BitmapDrawable drawable = ImageUtil.getImageDrawable("adv", picid, main);
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// A null id is passed, so the receiver cannot tell from the id argument
						// which advertisement arrived.
						mImageCallback.refresh(null, drawable);
					}
				});
			}
	}
}
