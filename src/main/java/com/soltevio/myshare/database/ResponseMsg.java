/*
 * Carries an HTTP status together with an optional JSON body and date string. The JSON is null
 * when only the status is given, and the date stays empty unless the three-argument constructor
 * sets it.
 */
package com.soltevio.myshare.database;

import org.json.JSONObject;

public class ResponseMsg{

	private String	mDate = "";
	private int		mHttpStatus;
	private JSONObject	mJsonObj;

	public int getHttpStatus(){
		return mHttpStatus;
	}

	public JSONObject getJson() {
		return mJsonObj;
	}

	public ResponseMsg(int httpstatus) {
		mHttpStatus = httpstatus;
		mJsonObj = null;
	}

	public ResponseMsg(int httpstatus, JSONObject obj) {
		mHttpStatus = httpstatus;
		mJsonObj = obj;
	}

	public  ResponseMsg(int httpstatus, String date, JSONObject obj){
		mHttpStatus = httpstatus;
		mJsonObj = obj;
		mDate = date;
	}
	
	public String getDate() {
		return mDate;
	}
}
