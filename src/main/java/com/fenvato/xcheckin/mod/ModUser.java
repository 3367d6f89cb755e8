/*
 * Plain mutable user record with ID, name, phone, email, address and icon held as strings and an
 * integer isNew flag; it has only getters and setters, with no validation.
 */
package com.fenvato.xcheckin.mod;

/**
 * Not Serializable, unlike MyInfo and AppInfo.
 */
public class ModUser {
	
	private String sId;
	private String sName;
	private String sPhone;
	private String sEmail;
	private String sAddress;
	private String sIcon;
	/**
	 * A primitive int, so it reads 0 until setisNew is called; the code gives no meaning to other
	 * values.
	 */
	private int isNew;
	
	// Public
	public String getId(){
		return this.sId;
	}
	public void setId(String value){
		this.sId=value;
	}
	
	public String getName(){
		return this.sName;
	}
	public void setName(String value){
		this.sName=value;
	}

	public String getPhone(){
		return this.sPhone;
	}
	public void setPhone(String value){
		this.sPhone=value;
	}
	
	public String getEmail(){
		return this.sEmail;
	}
	public void setEmail(String value){
		this.sEmail=value;
	}
	
	public int getisNew(){
		return this.isNew;
	}
	public void setisNew(int value){
		this.isNew=value;
	}
	
	public String getAddress(){
		return this.sAddress;
	}
	public void setAddress(String value){
		this.sAddress = value;
	}

	public String getIcon(){
		return this.sIcon;
	}
	public void setIcon(String value){
		this.sIcon=value;
	}
}
