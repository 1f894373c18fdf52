/*
 * Company contact as received from the server. It adds a department name and id, a main-department
 * flag, an int sort order and avatar paths to ReturnContactMinInfo. The accessors keep the fields'
 * leading underscore, as in get_departName and set_departName, except for userOrder.
 */
package com.jh.c6.entity;

/**
 * 网络请求的联系人信息 从服务器拿到的接口
 * 
 */
public class ContactsCompanyNew extends ReturnContactMinInfo{
	private String _departName; 
	private String _departId;
	private int _mainDep ;
	/**
	 * An int here, unlike ContactCompany's String userOrder, so mapping between the two classes
	 * needs a conversion.
	 */
	private int userOrder ; 
	private String _headthumb;
	private String _headpic;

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
