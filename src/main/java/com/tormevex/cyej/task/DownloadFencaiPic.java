package com.tormevex.cyej.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ImeUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载会员风采照并显示
 */
public class DownloadFencaiPic extends AsyncTask<Params, Void, Bitmap> {

	CommonActivity context;
	ImageView imageView;

	public void newConnectTask(Params[] params, CommonActivity context, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;
		this.execute(params);
	}

	@Override
	protected Bitmap doInBackground(Params... params) {
		Bitmap bitmap = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(params[0].getUrl());
			HttpConnectionParams.setConnectionTimeout(get.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(get.getParams(), 15000);
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!context.isFinishing()) {
			ImeUtil.showToast(context, "风采照下载失败", 2000);
		}
	}
}
