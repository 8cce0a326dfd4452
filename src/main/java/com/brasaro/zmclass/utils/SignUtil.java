/*
 * Builds the sign as the MD5 of phone characters 1–3, the time from index 5, the fixed text
 * "zmclass" and the phone from index 7 on; for example, phone "abcdefghijk" contributes "bcd" and
 * "hijk".
 */
package com.brasaro.zmclass.utils;

import android.text.TextUtils;

public class SignUtil {

    public static String generateSign(String phone, String time){
        if(phone == null || TextUtils.isEmpty(phone)){
            return "error";
        }
        String first3Num = phone.substring(1, 4);
        String last4Num = phone.substring(7);
        time = time.substring(5);
        String text = first3Num + time + "zmclass" + last4Num;
        return Md5Util.md5(text);
    }

}
