/*
 * Location sample holding time and type strings, coordinates as scaled integers, and integer
 * speed, direction, radius, battery and Aov. The double overloads scale degrees by one million,
 * while the int overloads store values unchanged. getString flattens everything into one
 * comma-separated line.
 */
package com.fenvato.xcheckin.mod;

public class MyLocation {
	private String Time;
	private String Type;
	private int Lng;
	private int Lat;
	private int Speed;
	private int Direction;
	private int Radius;
	private int Battery;
	private int Aov;
	
	public MyLocation(String pTime, String pType,double pLng, double pLat,int pSpeed, int pDirection,int pRadius,int pBattery,int pAov){
		this.Time = pTime;
		this.Type = pType;
		// Multiplying by 1E6 and casting truncates toward zero, e.g. 116.3971289 becomes
		// 116397128; the int range limits this to about ±2147 degrees.
		this.Lng = (int) (1E6 * pLng);
		this.Lat = (int) (1E6 * pLat);
		this.Speed = pSpeed;
		this.Direction = pDirection;
		this.Radius = pRadius;
		this.Battery = pBattery;
		this.Aov = pAov;
	}

	/**
	 * Stores pLng and pLat without scaling, unlike the double overload above.
	 */
	public MyLocation(String pTime, String pType, int pLng, int pLat,int pSpeed, int pDirection,int pRadius,int pBattery,int pAov)
	{
		this.Time = pTime;
		this.Type = pType;
		this.Lng = pLng;
		this.Lat = pLat;
		this.Speed = pSpeed;
		this.Direction = pDirection;
		this.Radius = pRadius;
		this.Battery = pBattery;
		this.Aov = pAov;
	}

	public String getTime(){
		return Time;
	}
	public void setTime(String value){
		this.Time=value;
	}

	public String getType(){
		return Type;
	}
	public void setType(String value){
		this.Type=value;
	}

	public int getLat(){
		return Lat;
	}
	/**
	 * Uses the same scaling and truncation as the double constructor; the int overload below
	 * stores its value as is.
	 */
	public void setLat(double value){
		this.Lat = (int) (1E6 * value);
	}
	public void setLat(int value){
		this.Lat = value;
	}

	public int getLng(){
		return Lng;
	}
	public void setLng(double value){
		this.Lng = (int) (1E6 * value);
	}
	public void setLng(int value){
		this.Lng = value;
	}

	public int getSpeed(){
		return Speed;
	}
	public void setSpeed(int value){
		this.Speed=value;
	}

	public int getDirection(){
		return Direction;
	}
	public void setDirection(int value){
		this.Direction=value;
	}

	public int getRadius(){
		return Radius;
	}
	public void setRadius(int value){
		this.Radius=value;
	}

	public int getBattery(){
		return Battery;
	}
	public void setBattery(int value){
		this.Battery=value;
	}

	public int getAov(){
		return Aov;
	}
	public void setAov(int value){
		this.Aov=value;
	}
	
	
	public String getString() {
		
		// Longitude comes before latitude, e.g. "T,X,116397128,39909560,5,90,30,85,0"; a null Time
		// or Type prints as "null".
		return Time +
				"," + Type +
				"," + Lng +
				"," + Lat +
				"," + Speed +
				"," + Direction +
				"," + Radius +
				"," + Battery +
				"," + Aov ;
	}
	
}
