/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and writes each digest byte as two
 * uppercase hex digits.
 */
package cn.welravia.wisdom.base.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位十六进制大写字符串
 */
public class MD5 {

	public String getMD5ofStr(String inbuf) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign extending, so -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
