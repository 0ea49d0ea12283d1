/*
 * Reports network state through an activity's ConnectivityManager. getState stores whether the
 * active network is available, and isNetworkConneted refreshes that flag before returning it. The
 * static getConnectivityStatus needs only a Context and maps the active network to WIFI or MOBILE.
 */
package com.jalnozo.app.firevoca.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network
{
	public static final int NOT_CONNECTED = 9999;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	
	private boolean network = false;
	private ConnectivityManager manager;
	
	public Network(Activity activity)
	{
		manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public void NetworkException()
	{}
	
	public void getState()
	{
		if(manager.getActiveNetworkInfo() == null)
		{
			network = false;
		}
		else
		{
			network = manager.getActiveNetworkInfo().isAvailable();
		}
	}
	
	public static int getConnectivityStatus(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		
		if(null != activeNetwork)
		{
			if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return WIFI;
			if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return MOBILE;
		}
		// Also returned when the active network is neither Wi-Fi nor mobile, not only when no
		// network is active.
		return NOT_CONNECTED;
	}
	
	public boolean isNetworkConneted()
	{
		getState();
		return network;
	}
	
	public boolean is3GConneted()
	{
		getState();
		return false;
	}
}
