/*
 * Holds an HTTP status, an optional JSON body and a date string. The status-only constructor
 * leaves the body null, and both shorter constructors leave the date empty.
 */
package com.soltevio.myshare.utils;

import org.json.JSONObject;

public class ResponseMsg {
	private int mHttpStatus;
	private JSONObject mJsonObj;
	private String mDate = "";

	public int getHttpStatus() {
		return mHttpStatus;
	}

	public JSONObject getJson() {
		return mJsonObj;
	}

	public ResponseMsg(int status) {
		mHttpStatus = status;
		mJsonObj = null;
	}

	public ResponseMsg(int status, JSONObject jsonObj) {
		mHttpStatus = status;
		mJsonObj = jsonObj;
	}

	public ResponseMsg(int status, String date, JSONObject jsonObj) {
		mHttpStatus = status;
		mJsonObj = jsonObj;
		mDate = date;
	}

	public String getDate() {
		return mDate;
	}
}
