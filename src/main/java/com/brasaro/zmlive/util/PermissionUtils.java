/*
 * Handles Android runtime permissions. checkPermissions requests whichever of the given
 * permissions are not yet granted, and allGranted reads the grant results that come back.
 * getDeniedPermission turns the permissions still missing into a Chinese message, and
 * showPermissionDialog shows that message with a button leading to the app's system settings page.
 * Two static fields are shared across calls: the pending list and the dialog last shown.
 */
package com.brasaro.zmlive.util;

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

import com.brasaro.zmlive.R;
import com.brasaro.zmui.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    /**
     * On Android M and later, checkPermissions appends every permission it is passed, granted or
     * not, with repeats included.
     */
    static List<String> pendingPermissions = new ArrayList<String>();

    /**
     * Set to the dialog most recently shown; the cancel callback dismisses whatever this field
     * holds at that moment.
     */
    public static Dialog permissionDialog = null;

    /**
     * 请求权限.
     *
     * @return 无需申请时为 true, 已发起申请时为 false.
     */
    public static boolean checkPermissions(Activity activity, int requestCode,String...permissions) {
        // 6.0以下不需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only permissions not granted yet are requested.
        List<String> missing = new ArrayList<String>();
        for (String permission:permissions){
            pendingPermissions.add(permission);
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.size() == 0) {
            return true;
        }
        // The outcome arrives later in the activity's onRequestPermissionsResult with this
        // requestCode, where allGranted can read its grantResults. Example: with CAMERA granted
        // and RECORD_AUDIO not, only RECORD_AUDIO is requested and false is returned.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),requestCode);
        return false;
    }
    /**
     * 是否已拥有录音权限.
     *
     * @param context Context
     * @return 是否拥有 android.Manifest.permission.RECORD_AUDIO
     */
    public static boolean hasRecordAudio(Context context) {
        return ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已拥有日历读取权限.
     */
    public static boolean hasReadCalendar(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已拥有日历写权限.
     */
    public static boolean hasWriteCalendar(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已拥有相机权限.
     *
     * @param context Context
     * @return 是否拥有 android.Manifest.permission.CAMERA
     */
    public static boolean hasCamera(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStorage(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStorage(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 构建出缺少权限列表的提示消息.
     *
     * @param context     Context
     * @param permissions 具体要检查的权限
     * @return 展示给用户的消息
     */
    public static String getDeniedPermission(Context context, String... permissions) {
        String prefix = "系统检测到当前应用缺少";
        String suffix = "权限。";

        // Each denied permission adds its name followed by a "、" separator. Calendar and storage
        // use a flag, so READ and WRITE together add the name once, while microphone or camera
        // passed twice is added twice. Permissions outside these six are ignored.
        String message = prefix;
        boolean hasCalendarMessage = false;
        boolean hasStorageMessage = false;
        for (String permission:permissions){
            switch (permission){
                case Manifest.permission.RECORD_AUDIO:
                    if (!hasRecordAudio(context)){
                        message += "麦克风、";
                    }
                    break;
                case Manifest.permission.READ_CALENDAR:
                    if (!hasReadCalendar(context) && !hasCalendarMessage){
                        message += "日历、";
                        hasCalendarMessage = true;
                    }
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                    if (!hasWriteCalendar(context) && !hasCalendarMessage){
                        message += "日历、";
                        hasCalendarMessage = true;
                    }
                    break;
                case Manifest.permission.CAMERA:
                    if (!hasCamera(context)){
                        message += "相机、";
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!hasWriteStorage(context) && !hasStorageMessage){
                        message += "存储、";
                        hasStorageMessage = true;
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (!hasReadStorage(context) && !hasStorageMessage){
                        message += "存储、";
                        hasStorageMessage = true;
                    }
                    break;
            }
        }

        // Drops the last separator. Example: READ_CALENDAR, WRITE_CALENDAR and CAMERA all denied
        // give "系统检测到当前应用缺少日历、相机权限。". If nothing is denied, the prefix is followed straight by
        // "权限。".
        if (message.endsWith("、")){
            message = message.substring(0,message.length() - 1);
        }
        message += suffix;
        return message;
    }

    /**
     * An empty array (an interrupted request) counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        // Example: {GRANTED, GRANTED} gives true, while {GRANTED, DENIED} returns false at the
        // second entry.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public static void showPermissionDialog(final Activity activity,String msg,final boolean finishActivity,final boolean exitApp) {
        String str = "";
        // TextUtils.isEmpty already covers null. An empty message falls back to the
        // string_help_text resource; otherwise setup instructions are appended after a blank line.
        if(msg==null || TextUtils.isEmpty(msg)){
            str = activity.getString(R.string.string_help_text);
        }else{
            str = msg + "\n\n请点击\"设置\"-\"权限\"-打开所需权限。";
        }
        String leftName = "";
        // exitApp outranks finishActivity for the left button label: 退出 when exiting, 返回 when only
        // finishing, and 取消 otherwise.
        if(exitApp){
            leftName = "退出";
        }else{
            if(finishActivity){
                leftName = "返回";
            }else{
                leftName = "取消";
            }
        }


        Dialog dialog = DialogUtils.createTwoButtonDialog(activity,
                activity.getString(R.string.no_permissions),
                str,
                activity.getString(R.string.setting),
                leftName,true, new DialogUtils.DialogCallback(
                ) {
            @Override
            public void onConfirm(Bundle data) {
                // Opens this app's details page in system settings; the activity gets the result
                // back with request code 999.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, 999);
            }

            @Override
            public void cancel() {
                // Dismisses through the static field. When both flags are set, the activity
                // finishes and then the whole process exits.
                permissionDialog.dismiss();
                if(finishActivity){
                    activity.finish();
                }
                if(exitApp){
                    System.exit(0);
                }

            }
        });

        permissionDialog = dialog;
        dialog.show();

        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The down and up events of a single back press both have a repeat count of 0 and
                // are consumed, so back does not close the dialog; only auto-repeat events while
                // the key is held are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    if (keyEvent.getRepeatCount() == 0)
                        return true;
                return false;
            }
        });
    }
}
