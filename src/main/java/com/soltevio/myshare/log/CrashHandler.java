/*
 * Sits in front of another uncaught exception handler: the crash file is written first, while the
 * process still runs, and the previous handler is called afterwards whether or not the write
 * worked.
 */
package com.soltevio.myshare.log;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把线程、异常和堆栈写入日志目录下的崩溃文件，再交给原来的处理器（进程照常结束）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final String mLogFolder;
	private final Thread.UncaughtExceptionHandler mPrevious;

	public CrashHandler(String folder, Thread.UncaughtExceptionHandler previous) {
		mLogFolder = folder;
		mPrevious = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The thread id in the name keeps crashes from two threads in the same millisecond in
			// separate files.
			PrintWriter out = new PrintWriter(new File(mLogFolder,
					"crash_" + LogService.now() + "_" + thread.getId() + ".txt"));
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (IOException e) {
			Log.e("CrashHandler", "write crash file failed", e);
		}
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
