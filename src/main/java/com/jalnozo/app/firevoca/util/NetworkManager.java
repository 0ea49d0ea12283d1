/*
 * Runs the same availability check as Network, but takes its ConnectivityManager from the
 * application context that DatabaseManager exposes, so it can be built without an activity.
 * isNetworkConneted refreshes the stored flag before returning it.
 */
package com.jalnozo.app.firevoca.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnozo.app.firevoca.db.DatabaseManager;

public class NetworkManager
{
	private boolean network = false;
	private ConnectivityManager manager;

	public NetworkManager()
	{
		manager = (ConnectivityManager) DatabaseManager.getGlobalApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public void NetworkException()
	{
		
	}
	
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
