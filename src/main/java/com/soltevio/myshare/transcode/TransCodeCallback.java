/*
 * Observer handed through setParam, with a completion hook and a stop query.
 */
package com.soltevio.myshare.transcode;

public interface TransCodeCallback
{
	void fininishedNotify(Exception e);
	boolean isNeedStop();
}
