/*
 * Computes SHA-1 and MD5 digests of strings and renders them as uppercase hexadecimal through
 * toHex. Text is encoded with the platform default charset before hashing. Null input, or an
 * algorithm the platform lacks, gives an empty string.
 */
package com.weldarix.android.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串操作的工具类
 *
 */
public class StringUtil 
{
	/**
	 * Shared SHA-1 instance. MessageDigest is not thread-safe, which is why calcSHA1 is
	 * synchronized.
	 */
	private static MessageDigest digest;
	
	public static synchronized String calcSHA1(String str)
	{
		String ret = "";
		if (str != null)
		{
			if (digest == null)
			{
				try {
					digest = MessageDigest.getInstance("SHA1");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
			
			if (digest != null)
			{
				// Clears any leftover state before digesting, since the instance is reused across
				// calls.
				digest.reset();
				// SHA-1 yields 20 bytes, so ret is a 40-character hex string.
				byte[] bytes = digest.digest(str.getBytes());
				ret = toHex(bytes);
			}
			
		}
		return ret;
	}
	
	/**
	 * 计算MD5摘要，结果为16进制字符串
	 * @param str
	 * @return
	 */
	public static String calcMD5(String str)
	{
		String ret = "";
		if (str != null)
		{
			try 
			{
				// A fresh MD5 instance per call needs no locking. Its 16 bytes become 32 hex
				// characters.
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] bytes = md5.digest(str.getBytes());
				ret = toHex(bytes);
			} catch (NoSuchAlgorithmException e) 
			{
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 将字节数组，转换为16进制表示的字符串
	 * @param data
	 * @return
	 */
	public static String toHex(byte[] data)
	{
		String ret = "";
		if (data != null)
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : data)
			{
				// The nibbles map to '0'-'9' (48+n) and 'A'-'F' (65+n-10). For example, the byte
				// -81 (0xAF) gives h = 10 ('A') and l = 15 ('F'), so it appends "AF". The & 0xf
				// discards the sign bits that >> carries in for negative bytes.
				int h = (b >> 4) & 0xf;
				int l = b & 0xf;
				
				char ch, cl;
				if (h > 9)
				{
					//A -- F
					ch = (char) (h + 65 - 10);
				}
				else
				{
					ch = (char) (h + 48);
				}
				
				if (l > 9)
				{
					//A -- F
					cl = (char) (l + 65 - 10);
				}
				else
				{
					cl = (char) (l + 48);
				}
				
				sb.append(ch).append(cl);
				
			}
			ret = sb.toString();
		}
		return ret;
	}
	
}
