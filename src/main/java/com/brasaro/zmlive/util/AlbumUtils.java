/*
 * Inserts a bitmap into the device's media store as a new image titled "capture_" plus the current
 * time in milliseconds, with an empty description.
 */
package com.brasaro.zmlive.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 保存图片到系统相册
 */
public class AlbumUtils {

    public static void saveToAlbum(Activity activity, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "capture_" + System.currentTimeMillis(), "");
    }
}
