/*
 * Serializable record of a named place with ID, parent ID, type, number, state, contact details,
 * integer longitude and latitude, and a checked flag. The full constructor sets everything except
 * the flag. The four-string constructor sets only name, address, contact and phone, leaving both
 * IDs null, every int at 0 and the flag false.
 */
package com.fenvato.xcheckin.mod;

import java.io.Serializable;

public class Point implements Serializable {

	private String Id;
	private String ParentId;
	private int iType;
	private int iNo;
	private int iState;
	private String Name;
	private String Address;
	private String Contact;
	private String Phone;
	private int iLng;
	private int iLat;
	/**
	 * Selection flag; it starts false, and neither constructor sets it, so only setChecked changes
	 * it.
	 */
	private boolean isChecked;
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * The argument order is state, then type, then number, which differs from the field order.
	 * Swapping pState and pType at a call site still compiles because both are int.
	 */
	public Point(String pId, String pParentId, int pState, int pType,
			int pNo, String pName, String pAddress, String pContact,
			String pPhone, int pLng, int pLat) {
		this.Id = pId;
		this.ParentId = pParentId;
		this.iType = pType;
		this.iNo = pNo;
		this.Name = pName;
		this.Address = pAddress;
		this.Contact = pContact;
		this.Phone = pPhone;
		this.iState = pState;
		this.iLng = pLng;
		this.iLat = pLat;
	}

	/**
	 * Id and ParentId stay null here, so code calling getId or getParentId on such a Point must
	 * handle null.
	 */
	public Point(String pName, String pAddress, String pContact, String pPhone) {
		this.Name = pName;
		this.Address = pAddress;
		this.Contact = pContact;
		this.Phone = pPhone;
	}

	// Public
	public String getId() {
		return this.Id;
	}

	public void setId(String value) {
		this.Id = value;
	}

	public String getParentId() {
		return this.ParentId;
	}

	public void setParentId(String value) {
		this.ParentId = value;
	}

	public int getState() {
		return iState;
	}

	public void setState(int value) {
		this.iState = value;
	}

	public int getType() {
		return iType;
	}

	public void setType(int value) {
		this.iType = value;
	}

	public int getNo() {
		return iNo;
	}

	public void setNo(int value) {
		this.iNo = value;
	}

	public String getName() {
		return this.Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public String getAddress() {
		return this.Address;
	}

	public void setAddress(String value) {
		this.Address = value;
	}

	public String getContact() {
		return this.Contact;
	}

	public void setContact(String value) {
		this.Contact = value;
	}

	public String getPhone() {
		return this.Phone;
	}

	public void setPhone(String value) {
		this.Phone = value;
	}

	public int getLat() {
		return iLat;
	}

	public void setLat(int value) {
		this.iLat = value;
	}

	public int getLng() {
		return iLng;
	}

	public void setLng(int value) {
		this.iLng = value;
	}

}
