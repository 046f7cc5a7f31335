package com.tormevex.cyej.utils;

/**
 * Base64 text of the pictures that the upload tasks post.
 */
public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encode(data);
	}
}
