package com.jh.c6.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jh.c6.common.exception.POAException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP方式的IClient: request把req(JSON文本)以UTF-8 POST到url, 返回应答正文。
 * 连接失败/超时/IO错误抛出POAException(3), 地址错误19, 状态码非200或应答为空20。
 */
public class HttpClient implements IClient {

	/** 毫秒, 用于连接和读取 */
	private int timeout = 1000 * 30;

	/** 设置后, 请求前先检查网络是否可用 */
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public String request(String url, String req) throws POAException {
		byte[] result = requestByte(url, req);
		String res;
		try {
			res = new String(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new POAException(24);
		}
		if (res.length() == 0) {
			throw new POAException(20);
		}
		return res;
	}

	public byte[] requestByte(String url, String req) throws POAException {
		byte[] body;
		try {
			body = (req == null ? "" : req).getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new POAException(24);
		}
		return send(url, body, "application/json; charset=utf-8");
	}

	/**
	 * 把文件内容作为请求正文POST到url, 返回应答正文
	 */
	public String uploadFile(String filePath, String url) throws POAException {
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new POAException(22);
		}
		byte[] body;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			body = readStream(in);
		} catch (IOException e) {
			throw new POAException(22);
		} finally {
			closeQuietly(in);
		}
		byte[] result = send(url, body, "application/octet-stream");
		String res;
		try {
			res = new String(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new POAException(24);
		}
		if (res.length() == 0) {
			throw new POAException(20);
		}
		return res;
	}

	/**
	 * HTTP GET, 返回应答正文
	 */
	public byte[] getDataFromURL(String url) throws POAException {
		return send(url, null, null);
	}

	/**
	 * 读完输入流
	 */
	public byte[] readStream(InputStream inStream) throws IOException {
		BufferedInputStream buffer = new BufferedInputStream(inStream);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int len;
		while ((len = buffer.read(bytes)) != -1) {
			outStream.write(bytes, 0, len);
		}
		return outStream.toByteArray();
	}

	/** body为null时GET，否则以contentType POST body */
	private byte[] send(String url, byte[] body, String contentType) throws POAException {
		checkNet();
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoInput(true);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				out = conn.getOutputStream();
				out.write(body);
				out.flush();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new POAException(20);
			}
			in = conn.getInputStream();
			return readStream(in);
		} catch (MalformedURLException e) {
			throw new POAException(19);
		} catch (IllegalArgumentException e) {
			throw new POAException(19);
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void checkNet() throws POAException {
		if (context == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new POAException(3);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
