package com.tormevex.cyej.vo;

/**
 * One contact of the phone book with its number.
 */
public class ContactsVO {

	private String contactName;
	private String contactNumber;

	public String getContactName() {
		return contactName;
	}

	public String getContactNumber() {
		return contactNumber;
	}
}
