/*
 * Provides one shared logger instance that forwards each message to Android's Log at one of five
 * levels, each level under its own fixed tag and with the text prefixed by "message=".
 */
package com.solrelor.browser.utils;

import android.util.Log;

public class LogUtil
{
	private static LogUtil mLogUtil = null;
	private LogUtil(){}
	/**
	 * Creates the instance lazily, checking for null again inside the class lock so that two
	 * callers racing past the first check still construct only one.
	 */
	public static LogUtil getInstance(){
		  if (mLogUtil == null) {
		            synchronized (LogUtil.class) {
		                if (mLogUtil == null) {
		                	mLogUtil = new LogUtil();
		                    return mLogUtil;
		                }
		            }
		        }
		        return mLogUtil;		
	}
	public void i(String message){
		Log.i("LogUtil-i", "message="+message);
	}
	public void e(String message){
		Log.e("LogUtil-e", "message="+message);
	}
	public void d(String message){
		Log.d("LogUtil-d", "message="+message);
	}
	public void w(String message){
		Log.w("LogUtil-w", "message="+message);
	}
	public void v(String message){
		Log.v("LogUtil-v", "message="+message);
	}
}
