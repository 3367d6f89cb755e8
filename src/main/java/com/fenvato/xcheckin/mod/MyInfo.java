/*
 * Serializable record of an ID, a tag, a title and a creation time, all strings; it is built empty
 * or from the four-argument constructor and then read or changed through accessors.
 */
package com.fenvato.xcheckin.mod;

import java.io.Serializable;

public class MyInfo implements Serializable{
	
	private String sId;
	private String sTag;
	private String sTitle;
	private String tCreate;

	public MyInfo(){
	}
	
	/**
	 * The arguments map in order to sId, sTag, sTitle and tCreate.
	 */
	public MyInfo(String pId,String pTag,String pTitle,String pTCreate){
		this.sId = pId;
		this.sTag = pTag;
		this.sTitle = pTitle;
		this.tCreate = pTCreate;
	}
	
	
	
	// Public
	public String getId(){
		return this.sId;
	}
	public void setId(String value){
		this.sId=value;
	}
	
	public String getTag(){
		return this.sTag;
	}
	public void setTag(String value){
		this.sTag=value;
	}
	
	public String getTitle(){
		return this.sTitle;
	}
	public void setTitle(String value){
		this.sTitle=value;
	}

	public String getTCreate(){
		return this.tCreate;
	}
	public void setTCreate(String value){
		this.tCreate=value;
	}
	
}
