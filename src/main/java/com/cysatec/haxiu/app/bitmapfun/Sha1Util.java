/*
 * Hex-encodes SHA-1 digests of strings; DiskCache uses it to turn image URLs into cache file
 * names.
 */
package com.cysatec.haxiu.app.bitmapfun;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

	/**
	 * SHA-1 of the UTF-8 bytes of text, as 40 lower-case hex characters (safe as a file name).
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] hash = md.digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			// Masking with 0xff turns the byte into an unsigned value before formatting, so byte
			// -1 becomes "ff". %02x pads 0x0a to "0a", which keeps every byte at exactly two
			// characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
