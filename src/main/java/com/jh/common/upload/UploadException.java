package com.jh.common.upload;

import com.jh.exception.JHException;

/**
 * 上传失败
 */
public class UploadException extends JHException {

	private static final long serialVersionUID = 1L;

	public UploadException(JHException e) {
		super(e);
	}
}
