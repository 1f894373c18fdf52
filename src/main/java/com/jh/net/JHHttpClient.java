package com.jh.net;

import com.jh.exception.JHException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 框架的HTTP客户端：把JSON文本POST到服务地址，返回应答文本
 */
public class JHHttpClient {

	private int connectTimeout = 30000;

	private int readTimeout = 30000;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            服务地址
	 * @param data
	 *            请求的JSON文本
	 * @return 应答文本（UTF-8）
	 * @throws JHException
	 *             连接失败或应答不是200
	 */
	public String request(String url, String data) throws JHException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write((data == null ? "" : data).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new JHException("网络请求失败：" + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			throw new JHException("网络连接失败", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
