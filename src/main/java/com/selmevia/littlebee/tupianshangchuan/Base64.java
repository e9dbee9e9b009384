package com.selmevia.littlebee.tupianshangchuan;

public class Base64 {

	/**
	 * Standard alphabet with padding, no line breaks.
	 */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
