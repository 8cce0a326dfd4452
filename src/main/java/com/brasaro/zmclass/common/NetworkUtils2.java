package com.brasaro.zmclass.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.regex.Pattern;

/**
 * 网络判断
 */
public class NetworkUtils2 {

	private final static Pattern pattern2=Pattern.compile("(http|https):\\/\\/([\\w.]+\\/?)\\S*");// 无数个英文/数字/下划线+域名后缀
	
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
}
