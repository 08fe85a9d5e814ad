/*
 * Builds one GET request from three parts and returns the response body; only value is
 * URL-encoded, urlStr1 is used as given, and md5UrlStr is hashed rather than sent.
 */
package cn.com.elsalor.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 向课程服务器请求 xml：地址为 urlStr1 + 编码后的 value + "&md5=" + md5UrlStr 的 MD5。
 */
public class GetInputStream {

	/**
	 * @return 返回内容的输入流，请求失败时为 null
	 */
	public InputStream getInputStream(String urlStr1, String md5UrlStr, String value) {
		try {
			URL url = new URL(urlStr1 + URLEncoder.encode(value, "UTF-8") + "&md5=" + md5(md5UrlStr));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String md5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so byte
			// -1 gives "ff" and the 16-byte digest gives 32 hex digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
