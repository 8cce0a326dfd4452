/*
 * Builds a two-button dialog from a fixed layout and reads screen size from an Activity's default
 * display. createTwoButtonDialog sizes the dialog to 90% of the screen height in landscape or
 * width in portrait, fills the title, message and button labels, and hides the title or the cancel
 * button when its string is empty. It wires both buttons to optionally dismiss and then report
 * through a DialogCallback. It returns the dialog without showing it, so the caller must call
 * show().
 */
package com.brasaro.zmui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brasaro.zmui.R;
import com.brasaro.zmlive.util.ScreenUtil;

public class DialogUtils {

	/**
	 * 获取当前Activity的屏幕高度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// 从默认显示器中获取显示参数保存到metrics对象中
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 返回屏幕的高度像素
		return metrics.heightPixels;
	}

	/**
	 * 获取当前Activity的屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}


	/**
	 * titleStr and cancleString must not be null, since length() is called on each; dismiss
	 * decides whether either button closes the dialog before the callback runs.
	 */
	public static Dialog createTwoButtonDialog(final Activity activity, String titleStr, String messageStr,
	        String okString, String cancleString, final boolean dismiss, final DialogCallback callback) {

		final Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(R.layout.view_dialog_version);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.setCanceledOnTouchOutside(false);

		if (ScreenUtil.isLandscape(activity)) {
			int screenH = getScreenHeight(activity);
			params.width = (int) (screenH * 0.9);
		}
		else {
			int screenW = getScreenWidth(activity);
			params.width = (int) (screenW * 0.9);
		}

		TextView message = dialog.findViewById(R.id.text);
		message.setText(messageStr);

		final Button cancleButton = dialog.findViewById(R.id.cancel_bt);
		cancleButton.setText(cancleString);
		// An empty label hides the cancel button entirely so only the OK button remains; its text
		// is set first either way.
		if (cancleString.length() == 0) {
			cancleButton.setVisibility(View.GONE);
		}
		else {
			cancleButton.setVisibility(View.VISIBLE);
		}

		// An empty title hides the title view with GONE, so it takes no space.
		if (titleStr.length() == 0) {
			TextView title = dialog.findViewById(R.id.title);
			title.setVisibility(View.GONE);
		}
		else {
			TextView title = dialog.findViewById(R.id.title);
			title.setText(titleStr);
		}
		Button okButton = dialog.findViewById(R.id.ok_bt);
		okButton.setText(okString);

		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dismiss)
					dialog.dismiss();
				// Runs after dismissal when dismiss is true and with the dialog still open
				// otherwise; a null callback makes the click throw.
				callback.cancel();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dismiss)
					dialog.dismiss();
				// No arguments are passed, so onConfirm receives null from this dialog.
				callback.onConfirm(null);
			}
		});

		return dialog;
	}

	/**
	 * Receives the button clicks of createTwoButtonDialog; each method runs on its click, after
	 * any dismissal.
	 */
	public interface DialogCallback {

		void onConfirm(Bundle args);

		void cancel();
	}
}
