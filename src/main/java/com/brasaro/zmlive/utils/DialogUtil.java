/*
 * Builds a modal confirm dialog from R.layout.view_dialog_version and sends its button taps to a
 * DialogCallback. The two screen-size helpers read the activity's display metrics, and the dialog
 * width is taken from one of them. Each button dismisses the dialog before it calls back.
 */
package com.brasaro.zmlive.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.util.ScreenUtil;

public class DialogUtil {

	/**
	 * 获取屏幕高度
	 * @return int
	 */
    public static int getScreenHeight(Activity activity)
	{
		final DisplayMetrics size = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(size);
		return size.heightPixels;
	}

	public static int getScreenWidth(Activity activity)
	{
		final DisplayMetrics size = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(size);
		return size.widthPixels;
	}

	public interface DialogCallback {

		public void onConfirm(Bundle bundle);

		public void cancel();
	}
	public static Dialog createConfirmDialog(Activity activity, String title, String text, String ok , String cancelText, final DialogCallback callback) {

		final Dialog dialog = new Dialog(activity, R.style.Dialog);

		dialog.setContentView(R.layout.view_dialog_version);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		// 设置是否可以点击屏幕以外地方关闭界面
		dialog.setCanceledOnTouchOutside(false);

		// 平板以屏幕高度计算对话框宽度
		if (ScreenUtil.isTablet(activity)) {

			// On tablets the width comes from the screen height. For example, a height of 1600 px
			// gives lp.width 1440; on phones the screen width is used the same way.
			lp.width = (int) (getScreenHeight(activity) * 0.9);

		} else {

			lp.width = (int) (getScreenWidth(activity) * 0.9);
		}

		TextView textView = dialog.findViewById(R.id.text);

		textView.setText(text);

		Button cancelButton = dialog.findViewById(R.id.cancel_bt);

		cancelButton.setText(cancelText);

		// A null or empty cancelText hides the cancel button, which leaves a single-button dialog.
		if (TextUtils.isEmpty(cancelText)) {

			cancelButton.setVisibility(View.GONE);

		} else {

			cancelButton.setVisibility(View.VISIBLE);
		}

		// A null or empty title hides the title view instead of showing blank text.
		if (TextUtils.isEmpty(title)) {

			dialog.findViewById(R.id.title).setVisibility(View.GONE);

		} else {

			((TextView) dialog.findViewById(R.id.title)).setText(title);
		}


		Button okButton = dialog.findViewById(R.id.ok_bt);

		okButton.setText(ok);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				dialog.dismiss();

				// The dialog is dismissed before the callback runs, and callback must be non-null
				// or a tap throws.
				callback.cancel();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				dialog.dismiss();

				// The confirm path always passes a null Bundle, so implementations must not read
				// from it.
				callback.onConfirm(null);
			}
		});

		return dialog;
	}
}
