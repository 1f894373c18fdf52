/*
 * Sends a UTF-8 request over a new TCP socket to a "host:port" address and reads the reply until
 * the peer closes the stream. requestByte splits the address and calls the host and port overload.
 * That overload connects, writes the request and hands the input stream to readStream.
 * request(String,String) then decodes the bytes as UTF-8 text. Failures become POAException codes:
 * 3 for connect or I/O errors, 19 for a bad address or encoding, 20 for an empty text reply, and
 * readStream raises 33 on a read timeout.
 */
package com.jh.c6.common.net;

import com.jh.c6.common.exception.POAException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TcpClient implements IClient {
	/**
	 * Read timeout in milliseconds, applied with setSoTimeout; 10 000 ms by default, and the only
	 * timeout that setTimeout changes.
	 */
	private int timeout=1000*10;
	/**
	 * Connect timeout in milliseconds, fixed at 10 000 with no setter.
	 */
	private int socketTimeout=1000*10;
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getTimeout() {
		return this.timeout;
	}
	
	public String request(String url,String req)throws POAException{
		System.out.println("req:"+req);
		byte [] result = requestByte(url, req);
		String res = null;
		try {
			res = new String(result,"utf-8");
			System.out.println("res:"+res);
		} catch (UnsupportedEncodingException e) {
			throw new POAException(19);
		}
		// An empty reply counts as an error rather than being returned as an empty string.
		if(res.length()==0)throw new POAException(20);
		return res;
	}
	
	public byte[] request(String host,int port,String req) throws POAException{
		Socket socket=null;
		InputStream inputStream=null;
		OutputStream outputStream=null;
		byte[] result=null;
		try {
			socket = new Socket();   
			// The connect is bounded by socketTimeout; a timeout here raises
			// SocketTimeoutException, which maps to code 3.
			socket.connect(new InetSocketAddress(host, port),socketTimeout);  
			socket.setSoTimeout(timeout);
			inputStream=socket.getInputStream();
			outputStream=socket.getOutputStream();
			outputStream.write(req.getBytes("utf-8"));
			outputStream.flush();
			// The reply ends only when the server closes its side, so a server that keeps the
			// connection open makes this wait until the read timeout fires.
			result=readStream(inputStream);
			outputStream.close();
			inputStream.close();
		    socket.close();
		} catch (SocketTimeoutException e) {  
			throw new POAException(3);
		} catch (ConnectException e) {
			throw new POAException(3);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new POAException(19);
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			// Closes the socket again on every path, including those where an exception skipped
			// the close above; closing an already closed socket has no effect.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	    return result;
	}
	
	
	public byte[] readStream(InputStream inStream) throws POAException {
		byte[] data = null;
		ByteArrayOutputStream outStream = null;
		try {
			BufferedInputStream buffer = new BufferedInputStream(inStream);
			outStream = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len;
			// read returns -1 only at end of stream; each chunk of up to 1024 bytes is appended in
			// order.
			while ((len = buffer.read(bytes)) != -1) {
				outStream.write(bytes, 0, len);
			}
			outStream.flush();
			data = outStream.toByteArray();
		} catch (java.net.SocketTimeoutException e) {
			// A read timeout yields code 33.
			throw new POAException(33);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new POAException(3);
		} finally {
			// 关闭输出流
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public byte[] requestByte(String url, String req)throws POAException {
		// Expects "host:port", so "example.org:9000" gives host "example.org" and port 9000; a
		// missing port raises code 19, and a non-numeric port is caught below as code 19.
		String[] ipAddress = url.split(":");
    	if (ipAddress.length < 2)throw new POAException(19);
        try {
            return request(ipAddress[0], Integer.valueOf(ipAddress[1]), req);
        } catch (NumberFormatException e) {
            throw new POAException(19);
        }
	}
}
