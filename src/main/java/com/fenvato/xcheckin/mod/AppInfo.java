/*
 * Serializable holder pairing an app's display name, package name and icon with a checked flag,
 * filled through either the four-argument constructor or the setters.
 */
package com.fenvato.xcheckin.mod;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable{
	private String appName;
	private String packageName;
	private Drawable icon;
	/**
	 * Selection state, false unless set, read and written through getisChecked and setisChecked.
	 */
	private boolean isChecked;
	
	public AppInfo(){
	}
	
	public AppInfo(String pAppName,String pPackageName,Drawable pIcon,boolean pCheck){
		this.icon = pIcon;
		this.appName = pAppName;
		this.packageName = pPackageName;
		this.isChecked = pCheck;
	}
	
	
	
	// Public
	public String getAppName(){
		return appName;
	}
	public void setAppName(String value){
		appName = value;
	}
	
	public Drawable getIcon(){
		return icon;
	}
	public void setIcon(Drawable value){
		icon = value;
	}
	
	public String getPackageName(){
		return packageName;
	}
	public void setPackageName(String value){
		packageName = value;
	}
	
	public boolean getisChecked(){
		return isChecked;
	}
	public void setisChecked(boolean value){
		isChecked = value;
	}
}
