/*
 * Streams a file through MD5 in 2046-byte chunks and returns the digest as lowercase hex. It
 * returns null if opening, reading or hashing throws.
 */
package com.selnono.client.utils;

import java.io.FileInputStream;
import java.security.MessageDigest;

public final class Md5Util {
	
	
	
	private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	public static String fileMd5(String filePath) {
		FileInputStream fileInputStream = null;
		int readint=0;
		byte[] buffer=new byte[2046];
		try {
			fileInputStream =new FileInputStream(filePath);
			MessageDigest MD5 = MessageDigest.getInstance("MD5");
			while ((readint=fileInputStream.read(buffer)) > 0) {
				MD5.update(buffer,0,readint);
			}
			fileInputStream.close();
			return toHex(MD5.digest());
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}
	}
	
	private static String toHex(byte[] digest)
	{
		// Each byte becomes two hex characters, so 16 digest bytes give 32 characters.
		StringBuilder stringBuilder=new StringBuilder(digest.length<<1);
		for(int loop=0;loop<digest.length;loop++)
		{
			// High nibble first: 0xA5 yields 'a' then '5'. Masking before the shift keeps
			// sign-extended negative bytes within 0 to 15.
			stringBuilder.append(HEX_DIGITS[(digest[loop] & 0xf0) >>>4]);
			stringBuilder.append(HEX_DIGITS[(digest[loop]&0x0f)]);
		}
		return stringBuilder.toString();
	}
}
