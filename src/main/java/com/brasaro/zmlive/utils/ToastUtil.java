/*
 * Keeps one shared Toast and reuses it for every message, so a new message replaces the one
 * showing instead of queuing behind it. init must run first with a non-null context. Until then
 * both show methods return without showing anything, and any exception is only logged.
 */
package com.brasaro.zmlive.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast = null;

	private static String logTag = "ToastUtil liveapp";

	public static void init(Context mContext) {

		if (mContext == null) {

			return;
		}

		try {

			if (null == toast) {

				synchronized (ToastUtil.class) {

					if (null == toast) {

						// It is built from the application context with empty text; each show call
						// replaces that text.
						toast = Toast.makeText(mContext.getApplicationContext(), "", Toast.LENGTH_SHORT);
					}
				}
			}
		} catch (Exception e) {

			Log.e(logTag, e.getMessage());
		}

	}
	
	public static void showCenteredToast(String msg) {

		try {

			if (null == toast) {

				return;
			}

			toast.setText(msg);

			toast.setDuration(Toast.LENGTH_SHORT);

			// The gravity stays on the shared toast, so later showToast calls are also centered
			// because they never reset it.
			toast.setGravity(Gravity.CENTER, 0, 0);

			toast.show();
		} catch (Exception e) {

			Log.e(logTag, e.getMessage());
		}

	}

	public static void showToast(String msg) {

		try {

			if (null == toast) {

				return;
			}

			toast.setText(msg);

			toast.setDuration(Toast.LENGTH_SHORT);

			toast.show();
		} catch (Exception e) {

			Log.e(logTag, e.getMessage());
		}

	}

	public static void showToastOnUiThread(Activity activity, String msg) {

		// The shared toast is touched on the UI thread, so callers on other threads go through
		// this method.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				showToast(msg);
			}
		});

	}
}
