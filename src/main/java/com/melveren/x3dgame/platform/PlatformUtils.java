/*
 * Static helpers with no shared state. One reads the platform name from a bundled asset. The
 * others produce lowercase hex digests: an MD5 hash, and an HMAC-SHA1 signature. bytesToHexString
 * does the hex step for the HMAC path, while str2Md5 does its own formatting.
 */
package com.melveren.x3dgame.platform;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlatformUtils {

	/**
	 * 获取平台名称
	 */
	public static String getPlatformName(Context context) {
		// Stays empty if the asset cannot be opened or no line matches.
		String platName = "";

		try {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets()
					.open("platform/platform.lua"), "UTF-8"));
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				// Spaces are removed first, so ditch_name = "abc" becomes ditch_name="abc", which
				// splits on quotes into ditch_name= and abc, and abc is returned.
				line = line.replaceAll(" ", "");
				// A matching line with no quoted text, such as a comment, is skipped.
				if (line.indexOf("ditch_name") != -1 && line.split("\"").length > 1) {
					platName = line.split("\"")[1];
					// Only the first matching line counts.
					break;
				}
			}
			// 关闭打开的流
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return platName;
	}

	/**
	 * @return 返回md5的十六进制字符串
	 */
	public static String str2Md5(String key) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(key.getBytes());
			byte[] b = md5.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so -1 is shifted to 255 and printed as ff; values under 16 get
				// a leading zero, so 10 becomes 0a.
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return "";
	}

	// 生成HMAC_SHA1签名，返回16进制字符串
	public static String HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
		// Key and text are both encoded as UTF-8; the 20-byte HMAC-SHA1 result becomes 40 hex
		// characters.
		byte[] data = encryptKey.getBytes("UTF-8");
		// 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
		SecretKeySpec secretKey = new SecretKeySpec(data, "HmacSHA1");
		// 生成一个指定 Mac 算法 的 Mac 对象
		Mac mac = Mac.getInstance("HmacSHA1");
		// 用给定密钥初始化 Mac 对象
		mac.init(secretKey);
		byte[] text = encryptText.getBytes("UTF-8");
		// 完成 Mac 操作
		byte[] digest = mac.doFinal(text);
		return bytesToHexString(digest).toString();
	}

	public static StringBuilder bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// Null input gives null rather than an empty builder.
		if (null == bytes) {
			return null;
		}
		for (byte b : bytes) {
			// Masking with 0xFF maps the signed byte to 0..255, so %02x always prints two digits.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb;
	}
}
