/*
 * The operations TransCoder forwards to its backend: set up a job with source, destination, size,
 * bit rate and time window, then control and query it.
 */
package com.soltevio.myshare.transcode;

import android.content.Context;

interface TransCoderInterface
{
	public void setParam(Context context, String source, String dest,
			int videoWidth, int videoHeight, 
			int vbitRate, long startTime, long length,
			TransCodeCallback observer) throws Exception ;
	public void stop() ;
	public int getProgress() ;
	public void pause();
	public void resume();
	public boolean isBusy();
}
