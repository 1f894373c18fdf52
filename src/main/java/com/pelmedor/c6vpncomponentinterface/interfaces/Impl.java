/*
 * Holds two static strings behind instance setters and static getters, so a setter called on any
 * Impl instance changes what every getter returns; both values are null until set.
 */
package com.pelmedor.c6vpncomponentinterface.interfaces;

public class Impl {
	/**
	 * 实现类
	 */
    static  String implement;
    /**
	 * 构造方法
	 */
    static  String constructionMethod;
    
	public static String getImplement() {
		return implement;
	}
	public  void setImplement(String implement) {
		Impl.implement = implement;
	}
	public static String getConstructionMethod() {
		return constructionMethod;
	}
	public  void setConstructionMethod(String constructionMethod) {
		Impl.constructionMethod = constructionMethod;
	}
    
}
