package com.jh.c6.contacts.entity;

/**
 * Base of the contact kinds the server sends in the contact list (company, public contacts):
 * id, name, duty (职务) and phone.
 */
public class ReturnContactMinInfo {
	private String id;
	private String name;
	private String duty;
	private String phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
