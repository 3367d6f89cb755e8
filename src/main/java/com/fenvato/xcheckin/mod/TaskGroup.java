/*
 * Record of a group of tasks built from one JSON object, reading each key with "" or 0 as fallback
 * when it is missing or JSON null; part of the parsed fields is exposed through getters and
 * setters.
 */
package com.fenvato.xcheckin.mod;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskGroup {
	private String sId;
	private String sVehicle;
	private String sDriver;
	private String sAdd;
	private String sResult;
	private String dtTime_create;
	private String dtTime_begin;
	private String dtTime_finish;
	private String dtTime_update;
	private String sOperator;

	private String sVehicleName;
	private String sDriverName;
	private String sOperatorName;
	private int iMileage_begin;
	private int iMileage_end;
	private int iStep;
	private int iTask_count;
	private int iTask_finish;
	private String sStepName;
	private int iMileage_calc;

	/**
	 * On a JSONException, e.g. a numeric key holding text, the trace is printed and the fields
	 * after the failing key remain null or 0.
	 */
	public TaskGroup(JSONObject joV) {
		try {

			this.sId = joV.isNull("sId")?"":joV.getString("sId");
			this.sVehicle = joV.isNull("sVehicle")?"":joV.getString("sVehicle");
			this.sDriver = joV.isNull("sDriver")?"":joV.getString("sDriver");
			this.sAdd = joV.isNull("sAdd")?"":joV.getString("sAdd");
			this.sResult = joV.isNull("sResult")?"":joV.getString("sResult");
			this.dtTime_create = joV.isNull("dtTime_create")?"":joV.getString("dtTime_create");
			this.dtTime_begin = joV.isNull("dtTime_begin")?"":joV.getString("dtTime_begin");
			this.dtTime_finish = joV.isNull("dtTime_finish")?"":joV.getString("dtTime_finish");
			this.dtTime_update = joV.isNull("dtTime_update")?"":joV.getString("dtTime_update");
			this.sOperator = joV.isNull("sOperator")?"":joV.getString("sOperator");

			this.sVehicleName = joV.isNull("sVehicleName")?"":joV.getString("sVehicleName");
			this.sDriverName = joV.isNull("sDriverName")?"":joV.getString("sDriverName");
			this.sOperatorName = joV.isNull("sOperatorName")?"":joV.getString("sOperatorName");
			this.iMileage_begin = joV.isNull("iMileage_begin")?0:joV.getInt("iMileage_begin");
			this.iMileage_end = joV.isNull("iMileage_end")?0:joV.getInt("iMileage_end");
			this.iStep = joV.isNull("iStep")?0:joV.getInt("iStep");
			this.iTask_count = joV.isNull("iTask_count")?0:joV.getInt("iTask_count");
			this.iTask_finish = joV.isNull("iTask_finish")?0:joV.getInt("iTask_finish");
			// Unlike Task, the step name here comes from key sStepName.
			this.sStepName = joV.isNull("sStepName")?"":joV.getString("sStepName");
			// Integer division drops the remainder, e.g. 12345 is stored as 12 and 999 as 0; a
			// missing key gives 0.
			this.iMileage_calc = joV.isNull("iMileage_calc")?0:(joV.getInt("iMileage_calc")/1000);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Public
	public String getId() {
		return this.sId;
	}

	public void setId(String value) {
		this.sId = value;
	}

	public String getVehicleName() {
		return this.sVehicleName;
	}

	public void setVehicleName(String value) {
		this.sVehicleName = value;
	}
	
	public String getDriverName() {
		return this.sDriverName;
	}

	public void setDriverName(String value) {
		this.sDriverName = value;
	}
	
	public int getMileage_calc() {
		return this.iMileage_calc;
	}

	/**
	 * Stores the value as given, without the division by 1000 that the constructor applies.
	 */
	public void setMileage_calc(int value) {
		this.iMileage_calc = value;
	}
	
	/**
	 * 获取状态
	 */
	public int getStep(){
		return this.iStep;
	}
	
	public void setStep(int value){
		this.iStep = value;
	}
	
	/**
	 * Returns the creation time string exactly as received, or "" when the key was missing or
	 * null.
	 */
	public String getTime_create(){
		return this.dtTime_create;
	}
}
