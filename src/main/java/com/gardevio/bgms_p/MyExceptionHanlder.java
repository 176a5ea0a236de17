/*
 * Catches uncaught exceptions. When an exception is given and external storage reports mounted,
 * its stack trace is printed into a file under the app's Exception directory. In every case it
 * then starts ExceptionActivity and ends the process. One shared instance is made lazily by
 * getInstence, so the activity and application passed on the first call are kept for all later
 * calls, and later arguments are ignored.
 */
package com.gardevio.bgms_p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.FileUtil;

import java.io.File;
import java.io.PrintWriter;

public class MyExceptionHanlder implements Thread.UncaughtExceptionHandler {
	private static MyExceptionHanlder myExceptionHanlder;
	private SuperActivity context;
	private NurseApplication instentce;

	private MyExceptionHanlder() {
	}

	private MyExceptionHanlder(SuperActivity context,
			NurseApplication instentce) {
		this.context = context;
		this.instentce = instentce;
	}

	public static MyExceptionHanlder getInstence(SuperActivity context,
			NurseApplication instentce) {
		if (myExceptionHanlder == null) {
			synchronized (MyExceptionHanlder.class) {
				if (myExceptionHanlder == null) {
					myExceptionHanlder = new MyExceptionHanlder(context,
							instentce);
				}
			}
		}
		return myExceptionHanlder;
	}

	// 获取app崩溃后的堆栈信息
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null && Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getDataDirectory();
			String expTime = DateUtil.getCurrentDates();
			// "/data" + "/data" + "/<包名>/Exception"，即应用私有数据目录
			String fileurl=sdCardDir.toString() + sdCardDir.toString() +"/" +context.getPackageName()
			+ "/Exception";
			// The file name is the time string returned by DateUtil.getCurrentDates.
			File expFile = FileUtil.createFile(fileurl, expTime);
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(expFile);
				ex.printStackTrace(pw);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the file even when printing the trace throws.
				if (pw != null)
					pw.close();
			}
		}
		Intent intent = new Intent(context,ExceptionActivity.class);
		context.startActivity(intent);
		crash(context);
	}
	
	/**
	 * Lets code that caught an Exception report it as if the calling thread had thrown it.
	 */
	public void uncaughtException(Exception ex) {
		uncaughtException(Thread.currentThread(),ex);
	}
	
	/** 关闭当前activity，杀死应用程序进程 */
	private boolean crash(Context context) {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			((Activity)context).finish();
		}
		Process.killProcess(Process.myPid());
		return true;
	}
}
