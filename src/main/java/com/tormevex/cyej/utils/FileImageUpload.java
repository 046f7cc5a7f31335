package com.tormevex.cyej.utils;

/**
 * Sends one picture of a post to the server (BlogSendTask), as PostUrl sends a file.
 */
public class FileImageUpload {

	/**
	 * @return the server's reply naming the stored picture, or "" when the upload failed
	 */
	public String uploadFile(String url, String path) {
		String result = PostUrl.upload(url, path);
		return "false".equals(result) ? "" : result;
	}
}
