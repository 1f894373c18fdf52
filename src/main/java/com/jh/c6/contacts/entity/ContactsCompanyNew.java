/*
 * Extends ReturnContactMinInfo with department name and id, a main-department flag, two head image
 * strings and an int order. It mirrors ContactCompany, but its fields and accessors carry an
 * underscore prefix.
 */
package com.jh.c6.contacts.entity;

public class ContactsCompanyNew extends ReturnContactMinInfo {
	private String _departName;
	private String _departId;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int _mainDep;
	private String _headthumb;
	private String _headpic;

	/**
	 * Held as an int, matching ContactInfoNew.userOrder, whereas ContactCompany keeps its
	 * userOrder as a String.
	 */
	private int userOrder;

	public String get_departName() {
		return _departName;
	}

	public void set_departName(String _departName) {
		this._departName = _departName;
	}

	public String get_departId() {
		return _departId;
	}

	public void set_departId(String _departId) {
		this._departId = _departId;
	}

	public int get_mainDep() {
		return _mainDep;
	}

	public void set_mainDep(int _mainDep) {
		this._mainDep = _mainDep;
	}

	public String get_headthumb() {
		return _headthumb;
	}

	public void set_headthumb(String _headthumb) {
		this._headthumb = _headthumb;
	}

	public String get_headpic() {
		return _headpic;
	}

	public void set_headpic(String _headpic) {
		this._headpic = _headpic;
	}

	public int getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(int userOrder) {
		this.userOrder = userOrder;
	}
}
