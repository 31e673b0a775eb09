/*
 * A thin facade that creates an FFMpegExecuter and forwards setParam and the control calls to it
 * through TransCoderInterface, logging under the VideoKit tag. run starts that same instance on a
 * new thread, and stop, pause, resume, getProgress and isBusy act on it directly.
 */
package com.soltevio.myshare.transcode;

import android.content.Context;

import com.soltevio.myshare.log.CDVLog;

public class TransCoder
{
	static final String tag = "VideoKit";
	
	TransCoderInterface mInstance;
	public TransCoder()
	{
		
        CDVLog.i(tag, "new ffmepg");
		mInstance = new FFMpegExecuter();
	}
	
	public void setParam(Context context, String source, String dest,
			int videoWidth, int videoHeight, int vbitRate, TransCodeCallback observer) throws Exception 
	{
		setParam(context, source, dest, videoWidth, videoHeight, vbitRate, 0L, 0L, observer);
	}
	
	public void setParam(Context context, String source, String dest,
			int videoWidth, int videoHeight, int vbitRate, long startTime, long length, TransCodeCallback observer) throws Exception 
	{
	    CDVLog.i(tag, "setParam");
		mInstance.setParam(context, source, dest, videoWidth, videoHeight, vbitRate, startTime, length, observer);
	}
	
	public void run() 
	{
        CDVLog.i(tag, "run");
		// The executer must implement Runnable, or this cast throws ClassCastException; each call
		// starts another thread running the same instance.
		new Thread((Runnable) mInstance).start();
	}
	
	public void stop()
	{
		mInstance.stop();
	}
	
	public int getProgress()
	{
		return mInstance.getProgress();
	}
	
	public void pause()
	{
		mInstance.pause();
	}
	
	public void resume()
	{
		mInstance.resume();
	}
	
	public boolean isBusy()
	{
		return mInstance.isBusy();
	}
}
