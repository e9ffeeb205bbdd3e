/*
 * Records the active connection type in private shared preferences, storing 1 for a connected
 * Wi-Fi network and 0 for a connected mobile one. Nothing is written when the stored value already
 * matches. When no network is active, or its type is neither, the stored value is left as it was.
 */
package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	private static final String CONNECTIVITY_CHANGE_PREFERENCES = "conn_pref";
	private static final String CURRENT_CONNECTION = "current_conn";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Codes for the stored value; -1 is also the default read back when nothing has been saved
		// yet.
		final int NONE = -1;
		final int MOBILE = 0;
		final int WIFI = 1;		
		
		int current = NONE;

		SharedPreferences sharedPref = context.getSharedPreferences(CONNECTIVITY_CHANGE_PREFERENCES, Context.MODE_PRIVATE);			
		SharedPreferences.Editor editor = null;
		if(sharedPref != null){
			current = sharedPref.getInt(CURRENT_CONNECTION, -1);
			editor = sharedPref.edit();	
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();		
		
		
		// Example: a stored 1 while Wi-Fi is still connected fails current != WIFI, and no branch
		// writes.
		if(networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
			&& current != WIFI){

			if(editor!=null){
				editor.putInt(CURRENT_CONNECTION, WIFI );
				editor.apply();
			}

		}else if( (networkInfo != null && networkInfo.isConnected() ) && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE 
				&& current != MOBILE) {

			if(editor!=null){
				editor.putInt(CURRENT_CONNECTION, MOBILE );
				editor.apply();
			}
				
		}

	}
}
