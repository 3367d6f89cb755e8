/*
 * Mutable record for one message: a serial number, IDs, a type, a title, a URL and a creation time
 * held as a string, plus a shown flag.
 */
package com.fenvato.xcheckin.mod;

public class ModMessage {
	
	private int iSn;
	private String sId;
	private String sTypeId;
	private String sTypeName;
	private String sTitle;
	private String sUrl;
	private String dtCreate;
	/**
	 * Boxed Boolean that starts at false; setisShow can store null, and getisShow then returns
	 * null rather than false.
	 */
	private Boolean isShow = false;
	
	public int getiSn(){
		return this.iSn;
	}
	public void setiSn(int value){
		this.iSn=value;
	}
	
	public String getsId(){
		return this.sId;
	}
	public void setsId(String pId){
		this.sId=pId;
	}
	
	public String getdtCreate(){
		return this.dtCreate;
	}
	public void setdtCreate(String value){
		this.dtCreate=value;
	}

	public String getsTypeId(){
		return this.sTypeId;
	}
	public void setsTypeId(String value){
		this.sTypeId=value;
	}
	
	public String getsTitle(){
		return this.sTitle;
	}
	public void setsTitle(String value){
		this.sTitle=value;
	}

	public String getsUrl(){
		return this.sUrl;
	}
	public void setsUrl(String value){
		this.sUrl=value;
	}
	
	public String getsTypeName(){
		return this.sTypeName;
	}
	public void setsTypeName(String value){
		this.sTypeName=value;
	}
	
	public Boolean getisShow(){
		return isShow;
	}
	public void setisShow(Boolean value){
		this.isShow=value;
	}
	
	/**
	 * Fills every field in one call and resets isShow to false, so reusing an instance clears its
	 * shown state. The argument order differs from the field order, with pdtCreate third and
	 * pTypeName before pTitle.
	 */
	public void set(int pSn, String pId,String pdtCreate,String pTypeId,String pTypeName,String pTitle,String pUrl){
		this.iSn = pSn;
		this.sId = pId;
		this.dtCreate = pdtCreate;
		this.sTypeId = pTypeId;
		this.sTitle = pTitle;
		this.sUrl = pUrl;
		this.sTypeName = pTypeName;
		this.isShow = false;
	}
	
}
