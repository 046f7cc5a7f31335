package com.tormevex.cyej.vo;

/**
 * One contact of the phone book.
 */
public class PhoneContactsVO {

	private String contactId;
	private String contactName;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
}
