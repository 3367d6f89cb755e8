/*
 * Work-order record built from one JSON object, plus lookups that map an integer step code to a
 * coloured circle, a step image or a status label. The constructor reads each key, falling back to
 * "" or 0 when the key is missing or JSON null. getStepResource uses the instance's own step,
 * while getiStepImage and getStepText are static and accept any code.
 */
package com.fenvato.xcheckin.mod;

import com.fenvato.xcheckin.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Task {
	
	private String sId;
	private String sTo;
	private String sFrom;
	private String sContact;
	private String sPhone;
	private String sContent;
	private String sDesc;
	private String sCreator;
	private String dtTime_update;
	private String dtTime_plan;
	private String sStepName;
	private int iStep;
	private int iLng_to;
	private int iLat_to;
	
	/**
	 * Keys are read one at a time. If a read throws, for example iStep holding non-numeric text,
	 * the stack trace is printed and every field after that key stays null or 0, while earlier
	 * fields keep their values.
	 */
	public Task(JSONObject joV) {
		try {	
			
			this.sId = joV.isNull("sId")?"":joV.getString("sId"); 
			this.sTo = joV.isNull("sTo")?"":joV.getString("sTo");
			this.dtTime_update = joV.isNull("dtTime_update")?"":joV.getString("dtTime_update");
			this.iLng_to = joV.isNull("iLng_to")?0:joV.getInt("iLng_to");
			this.iLat_to = joV.isNull("iLat_to")?0:joV.getInt("iLat_to");
			this.dtTime_plan = joV.isNull("dtTime_plan")?"":joV.getString("dtTime_plan");
			this.sContact = joV.isNull("sContact")?"":joV.getString("sContact");
			this.sPhone = joV.isNull("sPhone")?"":joV.getString("sPhone");			
			this.sContent = joV.isNull("sContent")?"":joV.getString("sContent");
			this.iStep = joV.isNull("iStep")?0:joV.getInt("iStep");	
			// The step name is read from key "StepName", without the s prefix the other string
			// keys use.
			this.sStepName = joV.isNull("StepName")?"":joV.getString("StepName");
			this.sCreator = joV.isNull("sCreator")?"":joV.getString("sCreator");
			this.sFrom = joV.isNull("sFrom")?"":joV.getString("sFrom");
			this.sDesc = joV.isNull("sDesc")?"":joV.getString("sDesc");
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 	
	}
	
	// Public
	public String getId(){
		return this.sId;
	}
	public void setId(String value){
		this.sId=value;
	}
	
	public String getTo(){
		return this.sTo;
	}
	public void setTo(String value){
		this.sTo=value;
	}

	public String getFrom(){
		return this.sFrom;
	}
	public void setFrom(String value){
		this.sFrom=value;
	}
	
	public String getContact(){
		return this.sContact;
	}
	public void setContact(String value){
		this.sContact=value;
	}
	
	public String getPhone(){
		return this.sPhone;
	}
	public void setPhone(String value){
		this.sPhone=value;
	}
	
	public String getTime_update(){
		return this.dtTime_update;
	}
	public void setTime_update(String value){
		this.dtTime_update=value;
	}	
	
	
	public String getStepName(){
		return this.sStepName;
	}
	public void setStepName(String value){
		this.sStepName=value;
	}
	
	public int getStep(){
		return this.iStep;
	}
	/**
	 * Codes 1 and 2 give blue, 3 gives red, 4 orange and 10 green; 100 and every other code,
	 * including 0 from a missing iStep, give gray.
	 */
	public int getStepResource()
	{
			int result = R.drawable.circle_blue;
			switch (iStep)
			{
			case 1: result = R.drawable.circle_blue; break;
			case 2: result = R.drawable.circle_blue; break; 
			case 3: result = R.drawable.circle_red; break; 
			case 4: result = R.drawable.circle_orange; break; 
			case 10: result = R.drawable.circle_green; break; 
			case 100: result = R.drawable.circle_gray; break;
			default: result = R.drawable.circle_gray; break;
			}
			return result;
	}
	public void setStep(int value){
			this.iStep=value;
	}
	
	public String getContent(){
		return this.sContent;
	}
	public void setContent(String value){
		this.sContent=value;
	}
	
	public String getDesc(){
		return this.sDesc;
	}
	public void setDesc(String value){
		this.sDesc=value;
	}	

	/**
	 * Target coordinates read from iLng_to and iLat_to, 0 when absent; with no setters, they are
	 * set only by the constructor.
	 */
	public int getLng_to() {
		return this.iLng_to;
	}
	public int getLat_to() {
		return this.iLat_to;
	}
	

		/**
		 * Codes without a case here, such as 0, 11 or 12, keep the step1 default.
		 */
		public static int getiStepImage(int pStep) {
			int iResult = R.drawable.step1;
			switch (pStep) {
			case 1:
				iResult = R.drawable.step1;
				break;
			case 2:
				iResult = R.drawable.step2;
				break;
			case 3:
				iResult = R.drawable.step3;
				break;
			case 4:
				iResult = R.drawable.step4;
				break;
			case 10:
				iResult = R.drawable.step10;
				break;
			case 99:
				iResult = R.drawable.step99;
				break;
			case 100:
				iResult = R.drawable.step100;
				break;
			}
			return iResult;
		}
		
		/**
		 * Returns the label for the listed codes, e.g. 4 gives "执行中"; any other code returns "".
		 */
		public static String getStepText(int pStep)
		{
			String tStepText = "";
			switch (pStep) {
			// 订单状态
			case 1:
				tStepText = "未分派";
				break;
			case 2:
				tStepText = "已下派";
				break;
			case 3:
				tStepText = "已退回";
				break;
			case 4:
				tStepText = "执行中";
				break;
			case 10:
				tStepText = "已完成";
				break;
			case 11:
				tStepText = "审核退回";
				break;
			case 12:
				tStepText = "待重审";
				break;
			case 99:
				tStepText = "已审核";
				break;
			case 100:
				tStepText = "已关闭";
				break;
			}
			return tStepText;
		}

}
