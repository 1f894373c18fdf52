/*
 * Aggregates what a login returns on top of MessagesInfo: account info, the AccountBusiness
 * counters, company ordering, picture news, module authority, main page modules and a
 * SecurityByOtherCompany setting. It only stores references; each setter replaces one and each
 * getter returns it unchanged, null until set.
 */
package com.jh.c6.login.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.entity.ModuleAuthority;
import com.jh.c6.common.entity.RowModuleInfo;
import com.jh.c6.contacts.entity.CompanyInfoOrder;
import com.jh.c6.portal.entity.PicNewsInfo;

import java.util.List;

public class LoginResultNew extends MessagesInfo {
	private AccountInfo accountInfo;
	/**
	 * The field and its accessors keep the spelling accountBuiness, so code reading or writing
	 * this value must use getAccountBuiness and setAccountBuiness.
	 */
	private AccountBusiness accountBuiness;
	private CompanyInfoOrder companyInfoOrder;

	private List<PicNewsInfo> picNews;// 图片新闻信息

	public List<PicNewsInfo> getPicNews() {
		return picNews;
	}

	/**
	 * Stores the caller's list without copying, so later edits to that list show through
	 * getPicNews.
	 */
	public void setPicNews(List<PicNewsInfo> picNews) {
		this.picNews = picNews;
	}

	public CompanyInfoOrder getCompanyInfoOrder() {
		return companyInfoOrder;
	}

	public void setCompanyInfoOrder(CompanyInfoOrder companyInfoOrder) {
		this.companyInfoOrder = companyInfoOrder;
	}

	// 权限列表
	private ModuleAuthority moduleAuthority;

	public ModuleAuthority getModuleAuthority() {
		return moduleAuthority;
	}

	public void setModuleAuthority(ModuleAuthority moduleAuthority) {
		this.moduleAuthority = moduleAuthority;
	}

	// 主页模块列表
	private List<RowModuleInfo> mainModules;

	// 安全配置
	private SecurityByOtherCompany securityOther;

	/** 账户信息 */
	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	/** 账户信息 */
	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	/** 业务信息 */
	public AccountBusiness getAccountBuiness() {
		return accountBuiness;
	}

	/** 业务信息 */
	public void setAccountBuiness(AccountBusiness accountBuiness) {
		this.accountBuiness = accountBuiness;
	}

	/** 主页模块列表 */
	public List<RowModuleInfo> getMainModules() {
		return mainModules;
	}

	/** 主页模块列表 */
	public void setMainModules(List<RowModuleInfo> mainModules) {
		this.mainModules = mainModules;
	}

	public SecurityByOtherCompany getSecurityOther() {
		return securityOther;
	}

	public void setSecurityOther(SecurityByOtherCompany securityOther) {
		this.securityOther = securityOther;
	}

}
