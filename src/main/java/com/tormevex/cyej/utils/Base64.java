package com.tormevex.cyej.utils;

/**
 * Base64 text of binary data sent inside the XML requests (standard alphabet, no line breaks).
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
