/*
 * Decodes a drawable resource at full size with default options, giving whatever BitmapFactory
 * returns, which is null when the resource cannot be decoded.
 */
package com.brasaro.zmclass.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * 读取图片资源
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
