/*
 * Downloads a recommendation image by GET on the thread that calls run and decodes it through a
 * FlushedInputStream wrapper. Unless key is empty, it caches the bitmap in the application's
 * download-picture cache under that key. It then posts the bitmap into the ImageView on the
 * activity's UI thread. Only IOException is caught here, so other exceptions leave run uncaught.
 */
package com.tormevex.cyej.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.MyApplication;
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

public class DownloadRecommendPic implements Runnable {
	Params[] params;

	ImageView imageview;
	CommonActivity context;
	/**
	 * The application singleton is taken once in the constructor, so run can cache without looking
	 * it up again.
	 */
	MyApplication myapplication;
	Bitmap bitmap;
	String imagepath;
	private InputStream in;
	String name = "";
	boolean tag;
	/**
	 * An empty key disables caching, but the image is still displayed.
	 */
	String key = "";

	public DownloadRecommendPic(Params[] params, CommonActivity context, ImageView imageview, boolean tag,
			String key) {
		this.params = params;
		this.tag = tag;
		this.imageview = imageview;
		this.context = context;
		// With tag set, the wait dialog is shown on the UI thread from the constructor. Run closes
		// it after decoding, whether or not a bitmap resulted, and when the request fails.
		if (tag) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyDialog.showWaittingDailog(context, "");
				}
			});
		}
		this.key = key;
		myapplication = MyApplication.getInstance();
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
				// A response with no entity leaves the stream null before it is wrapped.
				if (he != null) {
					in = he.getContent();
				}
				// Decoding through the wrapper makes any skip the decoder requests complete in
				// full instead of stopping short on a slow stream.
				FlushedInputStream fis = new FlushedInputStream(in);
				bitmap = BitmapFactory.decodeStream(fis);
				if (bitmap != null) {
					if (!"".equals(key)) {
						myapplication.setDownloadpicToDownloadpicCache(key, bitmap);
					}
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs later on the UI thread and reads the bitmap field as it is at
							// that moment.
							imageview.setImageBitmap(bitmap);
						}
					});
				}
				if (tag && context != null && !context.isFinishing()) {
					MyDialog.closeWaittingDialog();
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (tag && context != null && !context.isFinishing()) {
					MyDialog.closeWaittingDialog();
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Wraps the response stream so that skip(n) keeps going until n bytes are skipped or the
	 * stream ends, since InputStream.skip may skip fewer bytes than asked.
	 */
	class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				// This in is FilterInputStream's wrapped stream; the inherited field shadows the
				// outer class's in field of the same name.
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					// When the wrapped stream skips nothing, one byte is read to tell a stall from
					// end of stream. For example, with n = 5, a skip returning 3 and then 0 makes
					// the read count as 1, and a final skip of 1 brings the total to 5.
					int _byte = read();
					if (_byte < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			// The result is less than n only when end of stream was reached.
			return totalBytesSkipped;
		}
	}
}
