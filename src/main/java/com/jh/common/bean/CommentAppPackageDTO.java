package com.jh.common.bean;

/**
 * 提交应用评论的请求
 */
public class CommentAppPackageDTO {

	private CommentAppPackage commentDTO;

	public void setCommentDTO(CommentAppPackage commentDTO) {
		this.commentDTO = commentDTO;
	}
}
