/*
 * One node of the knowledge map returned inside KnowledgeMaps, holding a node code, a display
 * name, an integer lever and a module name.
 */
package com.jh.c6.knowledge.entity;

/**
 * 知识地图
 *
 */
public class KnowledgeMapInfo {
	/**
	 * NodeCode and Name keep capitalised field names, and their setters assign them without using
	 * this.
	 */
	private String NodeCode;
	private String Name;
	private int lever;
	private String moduleName;

	
	public String getNodeCode() {
		return NodeCode;
	}

	public void setNodeCode(String nodeCode) {
		NodeCode = nodeCode;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getLever() {
		return lever;
	}

	public void setLever(int lever) {
		this.lever = lever;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

}
