package com.tormevex.cyej.utils;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads the image loaders' files into their folders on external storage.
 */
public class FileUtils {

	/** A download needs this much free space besides its own length. */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;
	private static FileUtils sInstance;

	public static synchronized FileUtils getInstance() {
		if (sInstance == null) {
			sInstance = new FileUtils();
		}
		return sInstance;
	}

	/**
	 * Saves url as dirPath/fileName. statFs is that of external storage. The body
	 * is written to a temporary file first, so a broken download never leaves a half file under
	 * the name.
	 * 
	 * @return whether the file was saved
	 */
	public boolean downloadFile(String url, String dirPath, String fileName, StatFs statFs) {
		File dir = new File(dirPath);
		// Another download may make the folder at the same time.
		if (!dir.mkdirs() && !dir.isDirectory()) {
			return false;
		}
		File target = new File(dir, fileName);
		File temp = new File(dir, fileName + ".tmp");
		HttpClient client = new DefaultHttpClient();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpGet request = new HttpGet(url);
			HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 15000);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
				return false;
			}
			long length = Math.max(0, response.getEntity().getContentLength());
			// The StatFs may be a snapshot from long ago, so its figures are refreshed first.
			if (statFs != null) {
				statFs.restat(dirPath);
			}
			if (statFs == null || (long) statFs.getAvailableBlocks() * statFs.getBlockSize() < length + MIN_FREE_BYTES) {
				return false;
			}
			in = response.getEntity().getContent();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			return temp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
			if (temp.exists()) {
				temp.delete();
			}
			client.getConnectionManager().shutdown();
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
