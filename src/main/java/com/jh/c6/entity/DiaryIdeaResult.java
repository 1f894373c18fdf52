/*
 * Adds a diary id, review comment text and a dTurn value to MessagesInfo. All three are strings
 * with plain getters and setters.
 */
package com.jh.c6.entity;

/**
 * 审阅意见列表信息类
 * @ClassName: DiaryIdeaResult   
 */
public class DiaryIdeaResult extends MessagesInfo {
	
	private String dId;
	private String dIdea;
	private String dTurn;
	
	public String getdId() {
		return dId;
	}
	public void setdId(String dId) {
		this.dId = dId;
	}
	public String getdIdea() {
		return dIdea;
	}
	public void setdIdea(String dIdea) {
		this.dIdea = dIdea;
	} 
	
	
	public String getdTurn() {
		return dTurn;
	}
	public void setdTurn(String dTurn) {
		this.dTurn = dTurn;
	}
	
	

}
