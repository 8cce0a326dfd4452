/*
 * Two static checks against ConnectivityManager: whether any network is connected, and a small
 * number code for the kind of network that is active.
 */
package com.brasaro.zmclass.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 网络判断
 */
public class NetworkUtils {

	/**
	 * 判断网络是否连接(网络是否可用)
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context reports no connection.
		if (context==null)
			return false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm!=null) {
				// From API 21 any network that reports connected counts, whatever its transport.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Network[] networks = cm.getAllNetworks();
					if (networks!=null && networks.length>0) {
						for (int i=0; i<networks.length; i++) {
							NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
							if (networkInfo!=null && networkInfo.isConnected()) {
								return true;
							}
						}
					}
				} else {
					// Below API 21 only the Wi-Fi and mobile types are checked.
					NetworkInfo ni_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo ni_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if ((ni_wifi!=null && ni_wifi.isConnected()) || (ni_mobile!=null && ni_mobile.isConnected()))
						return true;
				}
			}
		} catch (Exception e) {
			// Any failure while querying reports no connection.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 网络类型：0 未知，1 2G，2 3G，3 4G，4 WIFI
	 */
	public static int getNetworkTypeCode(Context context) {
		// Unlike isNetworkConnected, a null context here throws, and no exception is caught.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the active network is checked, so a network that is connected but not active still
		// gives 0.
		if (info == null || !info.isConnected()) return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return 4;
		// Any transport other than Wi-Fi and mobile, such as ethernet, gives 0.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 0;
		switch (info.getSubtype()) {
			// For example, EDGE gives 1 and LTE gives 3.
			case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE: case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT: case TelephonyManager.NETWORK_TYPE_IDEN:
				return 1;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 3;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return 0;
			default:
				// Any mobile subtype not listed above, such as UMTS, gives 2.
				return 2;
		}
	}
}
