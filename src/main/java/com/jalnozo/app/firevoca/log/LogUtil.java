/*
 * Static logging helpers named after the Android log levels. The one-argument forms use the class
 * name as tag and forward to the two- or three-argument forms, whose bodies are empty, so nothing
 * reaches any log.
 */
package com.jalnozo.app.firevoca.log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LogUtil {
	
	/**
	 * make it true to enable DEBUG logs
	 */
	public static final boolean DEBUG = false;
	
	private static final String TAG = LogUtil.class.getName();
	
	public static void w(String msg) {		
		w(TAG, msg);
	}	
	public static void w(String TAG, String msg) {
	}
	
	public static void e(String msg) {
		e(TAG, msg, null);
	}	
	public static void e(String TAG, String msg) {
	}
	public static void e(String TAG, String msg, Throwable tr) {
	}
	
	public static void d(String msg) {
		d(TAG, msg);
	}	
	public static void d(String TAG, String msg) {
	}
	
	/**
	 * Each element's toString still runs before being discarded, so a null element or null
	 * collection throws NullPointerException; a Collection argument picks this overload over the
	 * Iterable one.
	 */
	public static void d(Collection<?> objs){
		
		for (Iterator<?> iterator = objs.iterator(); iterator
				.hasNext();) {
			Object obj = iterator.next();
			d(obj.toString());
		}

	}

	public static void d(Iterable<?> objs){
		
		for (Iterator<?> iterator = objs.iterator(); iterator
				.hasNext();) {
			Object obj = iterator.next();
			d(obj.toString());
		}

	}
	
	public static void i(String msg) {		
		i(TAG, msg);
	}	
	public static void i(String TAG, String msg) {
	}

	/**
	 * Prints a fixed banner line to standard output.
	 */
	public static void DebugingTest(ArrayList list){
		
		System.out.println("============ Debugging Parse Data =============");
	}
	
}
