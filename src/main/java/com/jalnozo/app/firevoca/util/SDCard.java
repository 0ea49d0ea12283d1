/*
 * Static helpers for Android's external storage: its path, whether it is mounted, and its free
 * space in bytes.
 */
package com.jalnozo.app.firevoca.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCard
{
	public static String getAbsolutePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static String getState()
	{
		return Environment.getExternalStorageState();
	}
	
	public static boolean isMounted()
	{
        if (Environment.MEDIA_MOUNTED.equals(getState()))
        {
        	return true;
        }
        return false;
	}
	/**
	 * 
	 * @return SDCardに余裕空間
	 */
	public static long getAvilable()
	{
		StatFs stat = new StatFs(getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are long, so the product is computed in long: 1,000 free blocks of 4,096
		// bytes give 4,096,000.
		long available = availableBlocks * blockSize;
		return available;
	}
}
