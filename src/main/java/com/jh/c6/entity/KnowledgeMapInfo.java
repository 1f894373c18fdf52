/*
 * Describes one node of the knowledge library map: a node code, a name, the int lever and a module
 * name, all stored and returned unchanged.
 */
package com.jh.c6.entity;

/**
 * @Description: 知识文库地图
 */
public class KnowledgeMapInfo{
	/**
	 * NodeCode and Name begin with capitals, but their accessors are getNodeCode and getName, so
	 * JavaBeans-style tools see the properties as nodeCode and name.
	 */
	private String NodeCode;
	private String Name;
	private int lever;
	private String moduleName;
	
	public KnowledgeMapInfo() {}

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
