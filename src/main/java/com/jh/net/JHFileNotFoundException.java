package com.jh.net;

/**
 * 本地文件不存在或无法读取
 */
public class JHFileNotFoundException extends JHIOException {

	private static final long serialVersionUID = 1L;

	public JHFileNotFoundException(String message) {
		super(message);
	}
}
