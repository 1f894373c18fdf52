package com.jh.c6.sitemanage.entity;

import com.jh.c6.common.entity.MessagesInfo;
import java.util.List;

/**
 * Reply of getMyCustomers: the names of the customers the user may sign in at.
 */
public class MyCustomerName extends MessagesInfo {
	private List<String> customerName;

	public List<String> getCustomerName() {
		return customerName;
	}

	public void setCustomerName(List<String> customerName) {
		this.customerName = customerName;
	}

}
