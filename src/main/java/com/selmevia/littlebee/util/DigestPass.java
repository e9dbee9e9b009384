/*
 * Turns a string into an MD5 digest written as 32 lowercase hex characters, reusing instance
 * fields for the digest object and the result, so each call overwrites the previous call's state.
 */
package com.selmevia.littlebee.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestPass {
	/**
	 * 初始化信息摘要，用于加密
	 */
	private MessageDigest messageDigest;
	/**
	 * 加密后的结果，ASCII字符串
	 */
	private String result = "";
	/**
	 * 二进制序列的字节数组
	 */
	private byte digestBytes[] = null;

	/**
	 * 提供ASCII字符串，得到用MD5加过密的二进制字节序列，以字符串形式返回
	 * 
	 * @param userpass
	 * @return
	 * @throws RuntimeException
	 */
	public String getDigestPassWord(String userpass) throws RuntimeException {
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			// The input is encoded as GBK before hashing, so for non-ASCII text the hex differs
			// from an MD5 taken over UTF-8 bytes.
			messageDigest.update(userpass.getBytes("GBK"));
			// 将消息摘要转换为字节数组
			digestBytes = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new RuntimeException();
		} catch (UnsupportedEncodingException ee) {
			ee.printStackTrace();
			throw new RuntimeException();
		} finally {
			// 清除信息摘要
			messageDigest.reset();
		}
		// The result is cleared first because the loop appends to the field, and a second call on
		// the same instance would otherwise extend the previous hash.
		result = "";
		// 将二进制序列转换为十六进制
		for (int i = 0; i < digestBytes.length; i++) {
			// OR-ing with 0xffffff00 always yields an eight-digit hex string, and substring(6)
			// keeps the last two digits, so every byte gets two digits: byte 0x0a becomes
			// "ffffff0a", which gives "0a".
			result += Integer.toHexString((0x000000ff & digestBytes[i]) | 0xffffff00).substring(6);
		}
		return result;
	}

}
