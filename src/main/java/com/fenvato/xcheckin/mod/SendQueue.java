/*
 * Queued outgoing item stamped with its creation time, carrying a serial number, a key, a body and
 * a flag stored as 0 or 1. getMessage renders it as JSON, and OrderIsdn orders items by time.
 */
package com.fenvato.xcheckin.mod;

import java.util.Comparator;

import org.json.JSONObject;

public class SendQueue {
	long Time=0;
	int SN=0;
	String mKey = "";
	String Body = "";
	int Resp = 0;
	
	/**
	 * Sorts newest first: an item with Time 2000 comes before one with Time 1000, because compare
	 * returns -1 when o1 is later.
	 */
	public static Comparator<SendQueue> OrderIsdn = new Comparator<SendQueue>() {
        @Override
        public int compare(SendQueue o1, SendQueue o2) {
            long numbera = o1.getTime();
            long numberb = o2.getTime();
            if (numberb > numbera) {
                return 1;
            } else if (numberb < numbera) {
                return -1;
            } else {
                return 0;
            }
        }
    };
    
    public SendQueue(int pSN,String pKey){
		this.SN = pSN;
		// Time is milliseconds since the epoch at construction; every constructor stamps it this
		// way, with Body defaulting to "" and Resp to 0.
		this.Time = (new java.util.Date()).getTime();
		this.mKey = pKey;
		this.Body = "";
		this.Resp = 0;
	}
	public SendQueue(int pSN,String pKey,boolean pResp){
		this.SN = pSN;
		this.Time = (new java.util.Date()).getTime();
		this.mKey = pKey;
		this.Body = "";
		this.Resp = pResp?1:0;
	}
	public SendQueue(int pSN,String pKey,String pBody){
		this.SN = pSN;
		this.Time = (new java.util.Date()).getTime();
		this.mKey = pKey;
		this.Body = pBody;
		this.Resp = 0;
	}
	public SendQueue(int pSN,String pKey,String pBody,boolean pResp){
		this.SN = pSN;
		this.Time = (new java.util.Date()).getTime();
		this.mKey = pKey;
		this.Body = pBody;
		this.Resp = pResp?1:0;
	}
    
	public long getTime(){
		return this.Time;
	}
	public Boolean getResp(){
		return this.Resp!=0;
	}
    public String getBody(){
    	return this.Body;
    }
    public int getSN(){
    	return this.SN;
    }
    public String getKey(){
    	return this.mKey;
    }
    
    
    public String getMessage() {
    	String result="{}";
    	try{
    		// Key "2" yields "{}" with no other fields; a null key throws here, is caught, and
    		// also yields "{}".
    		if (this.mKey.equals("2"))
    		{
    			result = "{}";
    		}
    		else
    		{
	    		// Otherwise keys s, k, b and r hold serial, key, body and the 0/1 flag, e.g. SN 5,
	    		// key "1", Resp true gives s=5, k="1", b="", r=1.
	    		JSONObject jsonObject = new JSONObject();
	    		jsonObject.put("s", this.SN);
	    		jsonObject.put("k", this.mKey);
	    		jsonObject.put("b", this.Body);
	    		jsonObject.put("r", this.Resp);
	    		result= jsonObject.toString();
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
		return result;
	}

}
