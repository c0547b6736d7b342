/*
 * Hashes the UTF-8 bytes of a non-null string and hex-encodes the 16-byte digest.
 */
package cn.torlevia.marry.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Util {

	/**
	 * 返回字符串(UTF-8)的32位小写十六进制MD5值
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking after the shift handles negative bytes: (byte) 0xA3 is -93, -93 >> 4 is
				// -6, and -6 & 0xf is 10, so the byte becomes "a3".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
