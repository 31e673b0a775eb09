/*
 * Static settings from ConfigLogServecie are read in onCreate, so it must be called before the
 * service starts; the level defaults to VERBOSE, but the folder must be set. Each onCreate starts
 * one logcat process and one copying thread, and onDestroy ends that process and puts back the
 * saved handler.
 */
package com.soltevio.myshare.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志服务：运行时从 logcat 读取设备日志（配置的级别及以上），逐行写入日志目录下的文件
 * （每次启动一个文件）；并安装 CrashHandler，把未捕获的异常写入同一目录。停止服务即停止读取，
 * 并恢复原来的异常处理器。
 * 执行的命令默认是 logcat，系统属性 logcat 可指向别的程序。
 */
public class LogService extends Service {
	private static final String TAG = "LogService";

	private static String sLogFolder;
	// true: 启动时删除日志目录中以前的文件；false: 保留（常规）
	private static boolean sClearOld;
	// true: 只写下启动时日志中已有的内容（logcat -d）就结束；false: 一直跟随日志直到服务停止（常规）
	private static boolean sDumpOnly;
	// Log.VERBOSE ... Log.ERROR，该级别及以上的日志才写入
	private static int sLevel = Log.VERBOSE;

	private Process mProcess;
	// 启动前的未捕获异常处理器，停止服务时恢复
	private Thread.UncaughtExceptionHandler mPreviousHandler;

	public static void ConfigLogServecie(String folder, boolean clearOld, boolean dumpOnly, int level) {
		sLogFolder = folder;
		sClearOld = clearOld;
		sDumpOnly = dumpOnly;
		sLevel = level;
	}

	/**
	 * Fixed-width time to the millisecond, so file names sort in time order.
	 */
	static String now() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		File folder = new File(sLogFolder);
		folder.mkdirs();
		if (sClearOld) {
			for (File old : folder.listFiles()) {
				old.delete();
			}
		}
		// Saved first so the CrashHandler can pass crashes on to it and onDestroy can restore it.
		mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(sLogFolder, mPreviousHandler));
		try {
			// The level picks a letter by its offset from Log.VERBOSE: Log.WARN (5) minus 2 gives
			// index 3, W, so *:W keeps warnings and above.
			mProcess = Runtime.getRuntime().exec(System.getProperty("logcat", "logcat")
					+ (sDumpOnly ? " -d" : "") + " -v time *:" + "VDIWEF".charAt(sLevel - Log.VERBOSE));
		} catch (IOException e) {
			Log.e(TAG, "start logcat failed", e);
			// With no process there is no log file, but the crash handler stays installed.
			return;
		}
		final File file = new File(folder, "log_" + now() + ".txt");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
					FileWriter out = new FileWriter(file);
					String line;
					// Flushing each line keeps the file current while logcat runs on.
					while ((line = in.readLine()) != null) {
						out.write(line + "\n");
						out.flush();
					}
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "write log file failed", e);
				}
			}
		}, TAG).start();
	}

	@Override
	public void onDestroy() {
		Thread.setDefaultUncaughtExceptionHandler(mPreviousHandler);
		if (mProcess != null) {
			// Ends logcat so no further lines reach the file.
			mProcess.destroy();
		}
		super.onDestroy();
	}
}
