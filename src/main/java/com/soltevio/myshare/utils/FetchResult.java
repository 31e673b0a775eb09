/*
 * Pairs a fetch direction, forward or backward, with an integer result in public mutable fields.
 */
package com.soltevio.myshare.utils;

public class FetchResult {
	static public enum FETCH_TYPE{
		FORWARD,BACKWARD
	}
	public FETCH_TYPE mtype;
	public int miResul;
	public FetchResult( FETCH_TYPE type ,int iResult) {
		this.mtype = type;
		this.miResul = iResult;
	}
}
