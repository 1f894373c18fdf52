/*
 * Mutable holder pairing two strings, implement and constructionMethod, set and read through plain
 * accessors with no checks. Both start null.
 */
package com.jh.c6.common.util;

public class Impl {
	String implement;
	String constructionMethod;
	public String getImplement() {
		return implement;
	}

	public void setImplement(String implement) {
		this.implement = implement;
	}

	public String getConstructionMethod() {
		return constructionMethod;
	}

	public void setConstructionMethod(String constructionMethod) {
		this.constructionMethod = constructionMethod;
	}

}
