/*
 * Downloads a non-head picture by GET and saves it through ImageUtil.savaImage under imagepath
 * with the file name name. If the request throws FileNotFoundException, or savaImage returns
 * false, the pending record picid is removed through DBLogic.deleteUnDownloadHeadpicByid. Other
 * exceptions are only printed and leave the record in place.
 */
package com.tormevex.cyej.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 异步 获取网络端的其他图片
 */
public class DownloadOtherpics implements Runnable {
	Params[] params;
	String imagepath;
	String name = "";
	/**
	 * Identifies the database row that is dropped when the picture cannot be downloaded or saved.
	 */
	String picid = "";
	Context main;

	public DownloadOtherpics() {

	}

	public DownloadOtherpics(Params[] params, String imagepath, String name, String picid, Context main) {
		this.name = name;
		this.imagepath = imagepath;
		this.main = main;
		this.picid = picid;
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
				HttpConnectionParams.setConnectionTimeout(mGet.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(mGet.getParams(), 15000);
				httpClient = new DefaultHttpClient();
				HttpResponse mHttpResponse = httpClient.execute(mGet);
				// For a non-200 status the stream stays null, no bitmap results, and nothing is
				// saved or deleted.
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
					in = mHttpResponse.getEntity().getContent();
				}
				newbitmap = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				DBLogic dblogic = new DBLogic(main);
				dblogic.deleteUnDownloadHeadpicByid(picid);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		if (newbitmap != null) {
			boolean downTag = ImageUtil.savaImage(main, newbitmap, imagepath, name);
			// A false result from savaImage means the file was not written, so the same pending
			// row is deleted as in the FileNotFoundException case.
			if (!downTag) {
				DBLogic dblogic = new DBLogic(main);
				dblogic.deleteUnDownloadHeadpicByid(picid);
			}
		}
	}
}
