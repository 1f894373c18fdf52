/*
 * Gathers what a login returns into one MessagesInfo: the account, its business data, a
 * SecurityByOtherCompany record, the main module rows, a CompanyInfoOrder and the module
 * authority. Each part is a separate object that is stored and returned as is, with no defaults,
 * so any part that is never set stays null.
 */
package com.jh.c6.entity;

import java.util.List;

public class LoginResultNew extends MessagesInfo {
	
	private AccountInfo accountInfo;
	/**
	 * The field and its accessors are spelled accountBuiness, so any code that reads or sets this
	 * property must use that spelling.
	 */
	private AccountBusiness accountBuiness;
	private SecurityByOtherCompany securityOther;
	private List<RowModuleInfo> mainModules;
	private CompanyInfoOrder companyInfoOrder;
	private ModuleAuthority moduleAuthority;
	
	public CompanyInfoOrder getCompanyInfoOrder() {
		return companyInfoOrder;
	}
	public void setCompanyInfoOrder(CompanyInfoOrder companyInfoOrder) {
		this.companyInfoOrder = companyInfoOrder;
	}
	public ModuleAuthority getModuleAuthority() {
		return moduleAuthority;
	}
	public void setModuleAuthority(ModuleAuthority moduleAuthority) {
		this.moduleAuthority = moduleAuthority;
	}
	public AccountInfo getAccountInfo() {
		return accountInfo;
	}
	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}
	public AccountBusiness getAccountBuiness() {
		return accountBuiness;
	}
	public void setAccountBuiness(AccountBusiness accountBuiness) {
		this.accountBuiness = accountBuiness;
	}
	public List<RowModuleInfo> getMainModules() {
		return mainModules;
	}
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
