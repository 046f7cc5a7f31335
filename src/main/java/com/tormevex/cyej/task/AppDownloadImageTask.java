/*
 * Downloads one image by HTTP GET on a worker thread, decodes it, scales it against the display
 * width, stores it under "app" in CYEJUtils.appMap and shows it in the given ImageView on the UI
 * thread. Only params[0] is read, and nothing happens unless its request type is "get". When tag
 * is true, a waiting dialog opened by the constructor is closed by run. FlushedInputStream wraps
 * the response stream so that skip keeps trying, byte by byte, when the underlying skip reports
 * zero.
 */
package com.tormevex.cyej.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.widgets.MyDialog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class AppDownloadImageTask implements Runnable {
	Params[] params;
	boolean tag;
	CommonActivity context;
	ImageView imageview;
	Bitmap bitmap;
	String imagepath;
	private InputStream in;
	String name= "";

	public AppDownloadImageTask(Params[] params, CommonActivity context, ImageView imageview, boolean tag) {
		this.params = params;
		this.tag = tag;
		this.imageview =imageview;
		this.context = context;
		// When tag is true the waiting dialog is posted at construction and closed in run after the
		// download completes or fails with an IOException.
		if(tag)this.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showWaittingDailog(context, "");
			}
		});
	}

	@Override
	public void run() {
		// Only the first element is used, so the array must hold at least one entry and its
		// request type must be non-null, since equals is called on it.
		Params param = params[0];
		if (param.getRequestType().equals("get")) {
			HttpClient httpClient = null;

			try {
				httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(param.getUrl());
				// Both the connect and the read timeout are 10 seconds.
				HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
				HttpResponse response = httpClient.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					in = entity.getContent();
				}

				FlushedInputStream fis = new FlushedInputStream(in);
				bitmap = BitmapFactory.decodeStream(fis);
				if(bitmap != null){
				    bitmap = ImageUtil.zoomImage(bitmap, CYEJUtils.getDisplayWidth(context));
                    // The key is fixed, so each successful download replaces the bitmap cached by
                    // the previous one.
                    CYEJUtils.appMap.put("app", bitmap);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(bitmap != null){
                                imageview.setImageBitmap(bitmap);//设置需要显示的图片.
                            }
                        }
                    });
                }
				// The dialog is also closed when decoding yields null, but it is never closed if
				// the activity is finishing.
				if(tag&&context!=null&&!context.isFinishing())
				   MyDialog.closeWaittingDialog();
			} catch (IOException e) {
				e.printStackTrace();
				if(tag&&context!=null&&!context.isFinishing())
				   MyDialog.closeWaittingDialog();
			} finally {
				// Shutting down the connection manager releases the connection whether the request
				// succeeded or threw.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
		}
	}

	class FlushedInputStream extends FilterInputStream {
	    public FlushedInputStream(InputStream inputStream) {
	        super(inputStream);
	    }
	 
	    @Override
	    public long skip(long n) throws IOException {
	        long totalBytesSkipped = 0L;
	        // Example: with n = 10, if in.skip returns 4 and then 0, one byte is read, giving 5,
	        // and the loop repeats; at EOF it returns fewer than n.
	        while (totalBytesSkipped < n) {
	            long bytesSkipped = in.skip(n - totalBytesSkipped);
	            if (bytesSkipped == 0L) {
	                int x = read();
	                if (x<0) {
	                    break;  // we reached EOF
	                } else {
	                    bytesSkipped = 1; // we read one byte
	                }
	            }
	            totalBytesSkipped += bytesSkipped;
	        }
	        return totalBytesSkipped;
	    }
	}
}
