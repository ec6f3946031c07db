/*
 * Hashes a byte array with the platform MD5 digest and writes the result as 32 lowercase hex
 * characters, two for each digest byte.
 */
package com.norlatec.CloudBase.comm;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 返回buffer的MD5摘要（小写十六进制），出错返回null
	 */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(buffer);
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				// The mask matters because >>> first widens the byte to a sign-extended int. For
				// 0xAB, b >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 10, which is 'a'; the next line
				// turns the low nibble into 'b'.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
