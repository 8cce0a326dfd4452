/*
 * A `ProgressDialog` subclass whose only constructor passes a null context to its parent.
 */
package com.brasaro.zmupdate.update.view;

import android.app.ProgressDialog;

/**
 * 自动更新提示框的view---加载提示框
 *
 */

public  class LoadingDialog extends ProgressDialog {
	public static void ensureNotShowing(LoadingDialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
		}
	}

	protected LoadingDialog() {
		super(null);
	}
}
