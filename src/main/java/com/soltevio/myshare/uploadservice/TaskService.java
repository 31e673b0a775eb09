/*
 * Serialises start requests: each start intent becomes one message on a per-service HandlerThread,
 * so onHandleIntent calls never overlap and run off the main thread.
 */
package com.soltevio.myshare.uploadservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * 上传服务的基类：每个服务有自己的工作线程（Looper），收到的 Intent 作为 msg.obj 交给
 * mServiceHandler，在工作线程上按顺序调用 onHandleIntent。子类也可以自己往 mServiceHandler
 * 发消息来排下一步。服务不会自己停止。
 */
public abstract class TaskService extends Service {
	private final String mName;
	private Looper mServiceLooper;
	/**
	 * Null until onCreate; subclasses posting to it must put an Intent or null in obj, or the cast
	 * in handleMessage fails.
	 */
	protected Handler mServiceHandler;

	public TaskService(String name) {
		super();
		mName = name;
	}

	private final class ServiceHandler extends Handler {
		ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			onHandleIntent((Intent) msg.obj);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("TaskService[" + mName + "]");
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = mServiceHandler.obtainMessage();
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		// If the process is killed, the system neither recreates the service nor redelivers these
		// intents.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Drops queued intents; one being handled still finishes.
		mServiceLooper.quit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected abstract void onHandleIntent(Intent intent);
}
