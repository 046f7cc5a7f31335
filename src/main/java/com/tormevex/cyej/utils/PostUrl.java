package com.tormevex.cyej.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Sends a file to the server as a multipart/form-data POST, in the part "file" under its own name.
 */
public class PostUrl {

	/**
	 * @return the server's reply, such as the address it keeps the file at, or "false" when the
	 *         file can't be read or the server doesn't answer 200
	 */
	public static String upload(String url, String path) {
		String boundary = UUID.randomUUID().toString();
		File file = new File(path);
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "false";
			}
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((len = reply.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			reply.close();
			return body.toString("UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
