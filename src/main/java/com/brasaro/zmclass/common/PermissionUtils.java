/*
 * Requests runtime permissions from an activity or fragment, checks single permissions, and turns
 * denials into a message and a dialog that sends the user to the app's system settings page. The
 * usual path starts with requestPermissions. The host's onRequestPermissionsResult then passes the
 * grant array to allGranted, and on denial getDeniedMessage feeds showSettingsDialog. The settings
 * dialog starts the settings screen for a result, so the host can check again once the user comes
 * back. Both dialog overloads store the dialog they build in the shared static permissionDialog
 * field.
 */
package com.brasaro.zmclass.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请
 */
public final class PermissionUtils {

    /**
     * 申请权限
     *
     * @param activity    宿主页
     * @param requestCode 请求码
     * @param permissions 权限
     * @return 是否有全部权限
     */
    public static boolean requestPermissions(Activity activity, int requestCode,
                                             String... permissions) {
        // Below Android 6.0 (M) permissions are granted at install, so the method reports success
        // without asking.
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return result;
        }

        // Only permissions not yet granted are requested; for example, with CAMERA granted and
        // RECORD_AUDIO not, the system is asked for RECORD_AUDIO alone.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            return result;
        }

        // False means a request is now pending, and the answer arrives later in the activity's
        // onRequestPermissionsResult under this requestCode, not in this return value.
        result = false;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return result;
    }

    /**
     * 申请权限
     *
     * @param fragment    宿主页
     * @param requestCode 请求码
     * @param permissions 权限
     * @return 是否有全部权限
     */
    public static boolean requestPermissions(Fragment fragment, int requestCode,
                                             String... permissions) {
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return result;
        }

        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            return result;
        }

        result = false;
        // Same steps as the activity overload, but the request goes through the fragment, so the
        // result is delivered to the fragment's own onRequestPermissionsResult.
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        return result;
    }



    /**
     * 判断是否有麦克风权限
     *
     * @param context 上下文
     * @return 是否有
     */
    public static boolean hasRecordAudio(Context context) {
        // Each has* method only checks its one permission and never requests it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有读取日历的权限
     *
     * @param context 上下文
     * @return 是否有
     */
    public static boolean hasReadCalendar(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有写入日历的权限
     *
     * @param context 上下文
     * @return 是否有
     */
    public static boolean hasWriteCalendar(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有拨打电话的权限
     *
     * @param context 上下文
     * @return 是否有
     */
    public static boolean hasCallPhone(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有拍照的权限
     *
     * @param context 上下文
     * @return 是否有
     */
    public static boolean hasCamera(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有写入存储卡的权限
     *
     * @param context 上下文
     * @return 是否有
     */
    public static boolean hasWriteStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有读取存储卡的权限
     *
     * @param context 上下文
     * @return 是否有
     */
    public static boolean hasReadStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a sentence naming each listed permission that is still not granted, in the order
     * given; permissions outside the seven handled cases are skipped.
     */
    public static String getDeniedMessage(Context context, String... permissions) {
        String result = "系统检测到当前应用缺少";
        boolean first = true;
        boolean storageFirst = true;
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.RECORD_AUDIO: {
                    if (hasRecordAudio(context) == false) {
                        result += "麦克风、";
                    }
                    break;
                }
                // Read and write calendar share the first flag, so 日历 is added at most once even
                // when both are denied.
                case Manifest.permission.READ_CALENDAR: {
                    if (hasReadCalendar(context) == false && first) {
                        result += "日历、";
                        first = false;
                    }
                    break;
                }
                case Manifest.permission.WRITE_CALENDAR: {
                    if (hasWriteCalendar(context) == false && first) {
                        result += "日历、";
                        first = false;
                    }
                    break;
                }
                case Manifest.permission.CALL_PHONE: {
                    if (hasCallPhone(context) == false) {
                        result += "拨打电话、";
                    }
                    break;
                }
                case Manifest.permission.CAMERA: {
                    if (hasCamera(context) == false) {
                        result += "相机、";
                    }
                    break;
                }
                // The two storage permissions share storageFirst in the same way, so 存储 appears
                // once.
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    if (hasWriteStorage(context) == false && storageFirst) {
                        result += "存储、";
                        storageFirst = false;
                    }
                    break;
                }
                case Manifest.permission.READ_EXTERNAL_STORAGE: {
                    if (hasReadStorage(context) == false && storageFirst) {
                        result += "存储、";
                        storageFirst = false;
                    }
                    break;
                }
            }
        }

        // Drops the separator after the last name. For example, CAMERA then CALL_PHONE, both
        // denied, give 系统检测到当前应用缺少相机、拨打电话权限。; if nothing listed is missing, the text still ends in
        // 缺少权限。
        if (result.endsWith("、")) {
            result = result.substring(0, result.length() - 1);
        }
        result += "权限。";

        return result;
    }

    /**
     * An empty array (an interrupted request) returns false.
     */
    public static boolean allGranted(int[] grantResults) {
        boolean result = grantResults.length > 0;

        // Stops at the first PERMISSION_DENIED; for example, [GRANTED, DENIED] gives false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Shared by both showSettingsDialog overloads. The cancel callbacks dismiss whatever dialog
     * this field holds when they run, so a later call replaces the dialog they act on.
     */
    public static Dialog permissionDialog = null;

    /**
     * Settings dialog for an activity host: confirm opens this app's system details page with
     * request code 999, and cancel closes the dialog and may also finish the activity or end the
     * process.
     */
    public static void showSettingsDialog(final Activity activity, String message,
                                          final boolean finishOnCancel, final boolean exitOnCancel) {

        // An empty message is replaced by a help string resource; a given message gets the
        // instruction to open the needed permissions under settings appended.
        if (message == null || TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.string_help_text);
        } else {
            message += "\n\n请点击\"设置\"-\"权限\"-打开所需权限。";
        }

        String cancelText = "取消";
        // exitOnCancel is checked first, so with both flags true the button reads 退出, and
        // cancelling finishes the activity and then calls System.exit.
        if (exitOnCancel) {
            cancelText = "退出";
        } else if (finishOnCancel) {
            cancelText = "返回";
        }
        permissionDialog = DialogUtil.showDialog(activity, activity.getString(R.string.no_permissions),
                message, activity.getString(R.string.setting), cancelText, true, new DialogUtil.DialogCallback() {
                    @Override
                    public void onConfirm(Bundle data) {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // The result comes back to the activity's onActivityResult under 999,
                        // where the host can check the permission again.
                        activity.startActivityForResult(settingsIntent, 999);
                    }

                    @Override
                    public void cancel() {
                        permissionDialog.dismiss();
                        if (finishOnCancel) {
                            activity.finish();
                        }
                        if (exitOnCancel) {
                            System.exit(0);
                        }
                    }
                });
        // The dialog is built in every case but shown only while the activity is not destroyed;
        // otherwise it is stored in permissionDialog without being shown.
        if (!AppUtils.isActivityDestroyed(activity)) {
            permissionDialog.show();
        }
        // The key listener is set after show. It consumes Back events with a repeat count of zero,
        // so the Back key does not dismiss the dialog and the user has to choose a button.
        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Fragment variant: same dialog, but settings are opened through the fragment with the
     * caller's requestCode, so onActivityResult reaches the fragment; the host activity is used
     * for the dialog and for finish.
     */
    public static void showSettingsDialog(final Fragment fragment, String message,
                                          final boolean finishOnCancel, final boolean exitOnCancel, final int requestCode) {

        if (message == null || TextUtils.isEmpty(message)) {
            message = fragment.getString(R.string.string_help_text);
        } else {
            message += "\n\n请点击\"设置\"-\"权限\"-打开所需权限。";
        }

        String cancelText = "取消";
        if (exitOnCancel) {
            cancelText = "退出";
        } else if (finishOnCancel) {
            cancelText = "返回";
        }
        permissionDialog = DialogUtil.showDialog(fragment.getActivity(), fragment.getString(R.string.no_permissions),
                message, fragment.getString(R.string.setting), cancelText, true, new DialogUtil.DialogCallback() {
                    @Override
                    public void onConfirm(Bundle data) {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                        fragment.startActivityForResult(settingsIntent, requestCode);
                    }

                    @Override
                    public void cancel() {
                        permissionDialog.dismiss();
                        if (finishOnCancel) {
                            fragment.getActivity().finish();
                        }
                        if (exitOnCancel) {
                            System.exit(0);
                        }
                    }
                });
        // Here the guard is isFinishing on the host activity, rather than the destroyed check used
        // by the activity overload.
        if (!fragment.getActivity().isFinishing()) {
            permissionDialog.show();
        }
        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
