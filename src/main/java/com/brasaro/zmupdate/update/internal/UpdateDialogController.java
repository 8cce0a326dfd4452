/*
 * Shows the update prompt for one `VersionInfo` in one of two forms. The forced form keeps the
 * dialog open with progress, and its cancel exits the app. The optional form dismisses after a
 * choice. The `dialog` field is shared by both, so `updateProgress` and `showDownloadError` update
 * whichever was shown last; they need a show method to have run first. Button clicks call
 * `UpdateCallbacks` or send `MSG_INSTALL` to a caller's handler once the download has completed.
 */
package com.brasaro.zmupdate.update.internal;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaro.zmupdate.R;
import com.brasaro.zmupdate.update.AppUpgradeManager;
import com.brasaro.zmupdate.update.DialogHelper;
import com.brasaro.zmupdate.update.event.ExitEvent;

import org.greenrobot.eventbus.EventBus;

import common.ui.util.activity.ActivityUtils;

public class UpdateDialogController {

    private final Activity activity;
    private final VersionInfo versionInfo;
    private final UpdateCallbacks callbacks;
    /**
     * Null until a show method runs; `updateProgress` and `showDownloadError` throw if called
     * before that.
     */
    Dialog dialog;
    /**
     * Defaults to false, in which case cancelling the optional dialog keeps download state.
     */
    boolean exitOnCancel = false;

    public UpdateDialogController(Activity activity, VersionInfo versionInfo, boolean optionalUpdate, UpdateCallbacks callbacks) {
        this.activity = activity;
        this.versionInfo = versionInfo;
        this.callbacks = callbacks;
    }

    /**
     * Unlike `showOptionalDialog`, this does not check for an existing dialog, so a second call
     * replaces the field with a new one.
     */
    public void showUpdateDialog(final Handler handler) {
        // `autoDismiss` is false so the dialog stays open and can switch to showing download
        // progress.
        dialog = DialogHelper.createDoubleButtonDialog(activity, "检测到新版本：" + versionInfo.getVersionName(), !TextUtils.isEmpty(versionInfo.getDescription()) ? versionInfo.getDescription() : "", "立即更新", "我走了，就不", false, new DialogHelper.DoubleButtonListener() {
            @Override
            public void onConfirm(Bundle data) {
                if (callbacks != null) {
                    //确认后下载更新
                    Button btn = dialog.findViewById(R.id.ok_bt);
                    String text = "　去安装　";
                    // The button shows the install text only after `updateProgress(100)`, so a
                    // later tap sends `MSG_INSTALL` instead of downloading again. With a null
                    // handler it falls through and restarts the download.
                    if (btn.getText().equals(text)) {
                        if (handler != null) {
                            handler.sendEmptyMessage(AppUpgradeManager.MSG_INSTALL);
                            return;
                        }
                    }
                    callbacks.onStartDownload(activity);
                    // Swaps the title and description area for the progress area that
                    // `updateProgress` fills.
                    dialog.findViewById(R.id.ll_titleDesc).setVisibility(View.GONE);
                    dialog.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void cancel() {
                // Posts `ExitEvent` to EventBus subscribers before dismissing, then
                // `finishAffinity` finishes this activity and those below it with the same
                // affinity.
                EventBus.getDefault().post(new ExitEvent());
                dialog.dismiss();
                activity.finishAffinity();
            }
        });

        // Skips `show()` while the activity is finishing; the key listener is still attached.
        if (!ActivityUtils.isFinishing(activity)) {
            dialog.show();
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first Back press (repeat count 0) so Back cannot dismiss the forced
                // dialog; repeats and other keys get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK//监听返回键
                        && event.getRepeatCount() == 0
                        ) {
                    return true;//禁用返回键
                } else {
                    return false;//默认返回 false
                }
            }
        });
    }

    /**
     * `isMustUpgrade` becomes `isCancelable`. When true, the ignore button reads "以后再说" and the
     * cancel row is hidden because its text is empty. When false, the ignore row is hidden and the
     * cancel row shows "以后再说".
     */
    public void showOptionalDialog(final boolean isMustUpgrade, final Handler handler) {
        //提示框已创建时不再重复创建
        if (dialog != null) return;
        Log.e("TAG", "wyz SHOWoNE");
        dialog = DialogHelper.createTripleButtonDialog(activity,
                "检测到新版本：" + versionInfo.getVersionName(),
                !TextUtils.isEmpty(versionInfo.getDescription()) ? versionInfo.getDescription() : "",
                "立即更新",
                "以后再说",
                "",
                false,
                isMustUpgrade,
                new DialogHelper.TripleButtonListener() {
                    @Override
                    public void onConfirm(Bundle data) {

                        if (callbacks != null) {
                            //确认后下载更新
                            Button btn = dialog.findViewById(R.id.ok_bt);
                            String text = "　去安装　";
                            if (btn.getText().equals(text)) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(AppUpgradeManager.MSG_INSTALL);
                                    return;
                                }
                            }
                            // The dialog closes as soon as the download starts, and `onDone`
                            // follows at once, so progress is not shown in this dialog.
                            callbacks.onStartDownload(activity);
                            dialog.dismiss();
                            callbacks.onDone();
                        }
                    }

                    @Override
                    public void onIgnore() {
                        if (callbacks != null) {
                            callbacks.onSkip();
                            callbacks.onDone();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        //取消更新
                        // When true, cancelling also resets the manager and clears download files
                        // and the stored task id.
                        if (exitOnCancel) {
                            AppUpgradeManager.getInstance().reset();
                            DownloadCleaner.clean(activity);
                            VersionPrefs.clearDownloadTaskId(activity);//清除存储的任务id
                        }
                        if (callbacks != null) {
                            callbacks.onDone();
                        }
                        dialog.dismiss();
                    }
                }

        );

        if (!ActivityUtils.isFinishing(activity)) {
            dialog.show();
        }
    }

    /**
     * For status 37 the text shows "37%". The button and description are rewritten only when the
     * button text differs from "更新中". At 100 the button gets the install text that `onConfirm`
     * tests.
     */
    public void updateProgress(int status) {
        TextView tv_progress = dialog.findViewById(R.id.tv_progressText);
        tv_progress.setTextColor(Color.BLACK);
        tv_progress.setText(status + "%");
        Button btn = dialog.findViewById(R.id.ok_bt);
        String progress = "更新中";
        if (!btn.getText().equals(progress)) {
            btn.setText(progress);
            ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText("还请耐心等待，升级途中勿退出~");
        }
        if (status == 100) {
            btn.setText("　去安装　");
            ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText("下载已完成，请立即安装~");
        }
    }

    /**
     * Reacts only to `DownloadManager.STATUS_FAILED`; other codes leave the dialog unchanged. The
     * new button text is not the install text, so the next tap starts the download again.
     */
    public void showDownloadError(int errorCode) {
        if (errorCode == DownloadManager.STATUS_FAILED) {
            ((Button) dialog.findViewById(R.id.ok_bt)).setText("重新更新");
            ((TextView) dialog.findViewById(R.id.tv_progressText)).setTextColor(Color.RED);
            ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText("网络出现问题，请重新更新~");
        }
    }
}
