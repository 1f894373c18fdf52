/*
 * Sends a request string to an address and returns the reply as text or raw bytes, with a timeout.
 */
package com.jh.c6.common.net;

import com.jh.c6.common.exception.POAException;

public interface IClient {
	public void setTimeout(int timeout);
	public int getTimeout();
	public String request(String url,String req) throws POAException;
	public byte[] requestByte(String url,String req)throws POAException;
}
